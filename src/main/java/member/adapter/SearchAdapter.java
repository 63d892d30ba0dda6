/*
 * Lists member search results, each row showing a rounded avatar and a name from
 * books_search_item_layout. setItems replaces the contents and redraws the list. getItem and
 * getMember both return the Member at a position from the same backing list.
 */
package member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.model.Member;

import tools.image.GlideImageLoader;

public class SearchAdapter extends BaseAdapter {
    
    private Context context;
    private ArrayList<Member> items;
    
    public SearchAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Member>();
    }
    
    /**
     * The elements are copied into the adapter's own list, so the caller's list can change
     * afterwards without affecting the rows.
     */
    public void setItems(List<Member> visitJava) {
        this.items.clear();
        this.items.addAll(visitJava);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getMember(position);
    }
    
    public Member getMember(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchHolder holder;
        // Inflation and view lookup happen once per row. Recycled rows reuse the SearchHolder
        // stored in their tag.
        if (view == null) {
            holder = new SearchHolder();
            view = View.inflate(context, R.layout.books_search_item_layout, null);
            holder.name = view.findViewById(R.id.name);
            holder.headImage = view.findViewById(R.id.headimgurl);
            view.setTag(holder);
        } else {
            holder = (SearchHolder) view.getTag();
        }
        Member item = items.get(position);
        // The avatar loads on every bind with a corner radius of 10, and the default profile
        // drawable is the placeholder.
        GlideImageLoader.loadRoundedImage(context, item.getAvatar(), holder.headImage, 10, R.drawable.default_profile_phone);
        holder.name.setText(item.getName());
        return view;
    }
    
    public class SearchHolder {
        TextView name;
        ImageView headImage;
    }
}
