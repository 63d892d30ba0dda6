/*
 * Turns a list of GoodsItem into the values that the panel-list base class b_2 needs, and supplies
 * the row views for its ListView. setGoods copies the list and calls b(). b() builds one label per
 * goods item from its store and attr1 text, and one name per attribute of the first item. It then
 * passes these, a measured width, a dimension and colours to base-class setters, installs a new
 * RowAdapter, and only then calls super.b(). RowAdapter draws each item's attribute stock values
 * as a row of centred TextViews. Both the count from a() and the rows read the same goods list.
 */
package quarinex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import quarinex.model.GoodsItem;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import sysu.ui.panellistlibrary.PanelListLayout;
import sysu.ui.panellistlibrary.b_2;

public class GoodsTableAdapter extends b_2 {

    private Context context;
    private ListView listView;
    private PanelListLayout panelList;

    /**
     * The adapter's own copy of the items. a() and RowAdapter both read it, so it always matches
     * the last setGoods call.
     */
    private ArrayList<GoodsItem> goods = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> attrNames = new ArrayList<>();

    /**
     * Widest label in pixels, recomputed by every buildTitles call.
     */
    private int titleWidth = 0;

    public GoodsTableAdapter(Context context,
                             PanelListLayout panelList,
                             ListView abListView) {
        super(context, panelList, abListView);
        this.context = context;
        this.listView = abListView;
        this.panelList = panelList;
    }

    @Override
    protected int a() {
        // Returns the same count as RowAdapter.getCount, since both read goods.
        return goods.size();
    }

    public void setGoods(ArrayList<GoodsItem> goods, boolean rebuildTitle) {
        // Clearing before addAll replaces the old content. The caller's list is copied, so changes
        // the caller makes later do not reach the table until setGoods runs again.
        this.goods.clear();

        this.goods.addAll(goods);

        if (rebuildTitle) {
            b();
        } else {
            b();
        }

    }

    @Override
    protected void b() {
        // Both lists must be built before they are passed on below. goods.get(0) throws
        // IndexOutOfBoundsException on an empty list; showGoods, the shown caller, only calls with
        // a non-empty list.
        buildTitles();
        buildAttrNames();

        a("商品编码\n" + goods.get(0).goodsSn);
        b((int) context.getResources().getDimension(R.dimen.excel_title_height));
        // The value passed is the widest label plus 40 pixels. For example, a widest label of 132
        // px gives 172.
        a(titleWidth + 40);
        b(titles);
        a(attrNames);

        c("#B2EAF1");
        b("#B2EAF1");

        // A new RowAdapter is installed on every rebuild, so the ListView discards the row views
        // it created before.
        RowAdapter adapter = new RowAdapter();
        listView.setAdapter(adapter);
        a(false);
        // The base implementation runs only after every value above has been set.
        super.b();
    }

    private void buildTitles() {
        titles.clear();
        for(GoodsItem goodsItem : goods) {
            StringBuffer sb = new StringBuffer();
            sb.append(goodsItem.store);
            if(!TextUtils.isEmpty(goodsItem.attr1)) {
                sb.append("  " + goodsItem.attr1);
            }
            titles.add(sb.toString());

            new TextView(context).setText(sb.toString());
        }

        titleWidth = measureMaxWidth(titles);
    }

    private void buildAttrNames() {
        attrNames.clear();
        // Names come from the first item only. Other items' attribute names are not read.
        if(goods.get(0).attrs != null && goods.get(0).attrs.size() > 0) {
            for(GoodsItem.GoodsAttr attr : goods.get(0).attrs) {
                attrNames.add(attr.name);
            }
        }
        // 没有属性时默认显示“库存”列
        if(attrNames.size() == 0) {
            attrNames.add("库存");
        }
    }

    private int measureMaxWidth(List<String> strList) {
        int len = strList.size();
        float maxItemWidth = 0;
        float tempWidth;
        for (int i = 0; i < len; i++){
            TextView tv = new TextView(this.context);
            // Each string is measured with the paint of a new TextView, which has the default text
            // size.
            tempWidth = tv.getPaint().measureText(strList.get(i));
            maxItemWidth = Math.max(tempWidth, maxItemWidth);
        }
        // Adding 0.5 before the cast rounds to the nearest pixel, so 131.6 becomes 132 and 131.4
        // becomes 131.
        int maxWidth = (int)(maxItemWidth + 0.5);

        return maxWidth;
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int index) {
            return goods.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view = convertView;
            RowHolder holder;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_good, parent, false);
                holder = new RowHolder(view);
                view.setTag(holder);
            } else {
                holder = (RowHolder) view.getTag();
            }

            // A recycled row still holds the cells of the item it last showed, so they are removed
            // before new ones are added.
            holder.rowLayout.removeAllViews();

            GoodsItem rowData = goods.get(index);
            // One cell per attribute of this item, so an item with fewer attributes than the first
            // one gets fewer cells.
            for (int i = 0; i < rowData.attrs.size(); i++) {
                TextView tv = new TextView(context);
                int width = (int) (context.getResources().getDimension(
                        R.dimen.excel_title_height));
                int height = (int) (context.getResources().getDimension(
                        R.dimen.excel_content_width));
                // LayoutParams takes the width first, so each cell is excel_content_width wide and
                // excel_title_height tall, whatever the local names say.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(height,
                        width);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setText(rowData.attrs.get(i).stock);
                holder.rowLayout.addView(tv);
            }

            return view;
        }

        private class RowHolder {
            LinearLayout rowLayout;

            RowHolder(View itemView) {
                // R.id.layout_item in item_search_good holds the stock cells.
                rowLayout = (LinearLayout) itemView.findViewById(R.id.layout_item);
            }
        }
    }
}
