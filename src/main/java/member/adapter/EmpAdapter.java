/*
 * Shows employees as fixed-size tiles, each with a name, a rounded avatar and a check icon. The
 * tile size is computed once in the constructor. It is applied to each newly inflated row, while
 * setItems swaps in a new list. getView binds each tile, reusing recycled views through the
 * EmpHolder kept in the view's tag.
 */
package member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.model.Member;

import tools.image.GlideImageLoader;
import tools.util.DensityUtil;

public class EmpAdapter extends BaseAdapter {
    
    private Context context;
    private ArrayList<Member> items;
    private LinearLayout.LayoutParams itemParams;
    
    public EmpAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Member>();
        // Each tile is one third of two thirds of the screen width, using integer division. For
        // example, a 1080-pixel screen gives 2160 / 3 = 720, then 720 / 3 = 240, so tiles are 240
        // wide and 270 tall.
        int width = DensityUtil.getScreenWidth(context) * 2 / 3 / 3;
        itemParams = new LinearLayout.LayoutParams(width, width + 30);
    }
    
    public void setItems(List<Member> employees) {
        this.items.clear();
        this.items.addAll(employees);
        notifyDataSetChanged();
    }
    
    public List<Member> getItems() {
        return this.items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getEmployee(position);
    }
    
    public Member getEmployee(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EmpHolder holder;
        if (view == null) {
            holder = new EmpHolder();
            view = View.inflate(context, R.layout.member_transfer_emp_layout, null);
            holder.root = view.findViewById(R.id.rootview);
            holder.name = view.findViewById(R.id.name);
            holder.headImage = view.findViewById(R.id.headimgurl);
            holder.selectedIcon = view.findViewById(R.id.selected);
            // The layout params are set only when a row is first inflated. Every tile shares the
            // same params object built in the constructor.
            holder.root.setLayoutParams(itemParams);
            view.setTag(holder);
        } else {
            holder = (EmpHolder) view.getTag();
        }
        Member item = items.get(position);
        holder.name.setText(item.getName());
        // The avatar loads with a corner radius of 10, and the default profile drawable is the
        // placeholder.
        GlideImageLoader.loadRoundedImage(context, item.getAvatar(), holder.headImage, 10, R.drawable.default_profile_phone);
        // Only status 1 shows the check icon, and any other value hides it. Both branches are
        // needed because a recycled row may still show the icon from an earlier item.
        if (item.getStatus() == 1) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        return view;
    }
    
    public class EmpHolder {
        ViewGroup root;
        TextView name;
        ImageView headImage;
        ImageView selectedIcon;
    }
}
