/*
 * A minimal list adapter for search results that shows each member's rounded avatar and name. It
 * holds its own copy of the list, which setMembers replaces. Rows reuse their views through a
 * small view holder.
 */
package main.books.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import main.books.model.Member;

import tools.image.GlideImageLoader;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Member> members;

    public SearchResultAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
    }

    /**
     * Clears the list and adds every element of the argument, so the adapter never shares the
     * caller's list. Calling notifyDataSetChanged makes the ListView call getView again.
     */
    public void setMembers(List<Member> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * When no view can be reused, it inflates one and caches its two child views in the tag.
     * Otherwise it takes the holder from the tag and overwrites both fields.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SearchViewHolder();
            view = View.inflate(context, R.layout.books_search_item_layout, null);
            viewHolder.nameText = (TextView)view.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.headimgurl);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) view.getTag();
        }

        Member member = members.get(position);
        // The avatar uses a corner radius of 10 and falls back to the default profile drawable.
        GlideImageLoader.loadRoundedImage(context, member.avatarUrl, viewHolder.avatar, 10, R.drawable.default_profile_phone);
        viewHolder.nameText.setText(member.name);
        return view;
    }

    public class SearchViewHolder {
        TextView nameText;
        ImageView avatar;
    }
}
