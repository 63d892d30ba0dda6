/*
 * Lists Baidu map PoiInfo results with name and address and marks one selected row with an icon.
 * The list is kept by reference and may be null, which getCount treats as empty. setSelectedIndex
 * only stores the index, so the caller must call notifyDataSetChanged for the mark to move.
 */
package work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 显示Baidu定位的POI列表
 */
public class PoiAdapter extends BaseAdapter {
    private List<PoiInfo> poiList;
    private Context context;
    /**
     * Starts at 0, so the first row is marked until this changes. A value outside the list marks
     * no row.
     */
    private int selectedIndex;


    public PoiAdapter(Context context, List<PoiInfo> list) {
        this.poiList = list;
        this.context = context;
        this.selectedIndex = 0;
    }

    @Override
    public int getCount() {
        return poiList == null ? 0 : poiList.size();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public Object getItem(int i) {
        return poiList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PoiHolder holder = null;
        if (convertView == null) {
            holder = new PoiHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location_poi, null, false);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_poi_name);
            holder.address = (TextView) convertView
                    .findViewById(R.id.tv_poi_address);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.img_cur_point);
            convertView.setTag(holder);
        } else {
            holder = (PoiHolder) convertView.getTag();
        }
        if (null != poiList && poiList.size() > 0) {
            PoiInfo info = poiList.get(i);
            holder.address.setText(info.address);
            holder.name.setText(info.name);
            // A recycled row may still carry the mark from another position, so rows that are not
            // selected clear the image.
            if (selectedIndex == i) {
                holder.selectedMark.setImageResource(R.drawable.position_is_select);
            } else {
                holder.selectedMark.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Holds a row's views in its tag so recycled rows skip findViewById.
     */
    private class PoiHolder {
        private TextView name, address;
        private ImageView selectedMark;
    }
}
