/*
 * Feeds a ListView of members, each row showing an avatar, a name and an optional follow time. The
 * first row also carries a total-count title. When the list is empty and qrcode is non-null, the
 * adapter reports a single row instead. That row is a clickable authorization view that opens
 * AuthorizationActivity with the qrcode as an extra. getCount, getItem and getView all switch on
 * members.size() == 0 to choose between these two modes.
 */
package main.books.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import main.books.AuthorizationActivity;
import main.books.model.Member;

import tools.image.GlideImageLoader;

public class AuthorizationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Member> members;
    /**
     * Passed on as the "qrcode" intent extra. The empty-list placeholder row is counted only while
     * this is non-null.
     */
    private String qrcode;

    public AuthorizationListAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setMembers(List<Member> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    /**
     * Member does not override equals, so remove matches the same object instance, not an equal
     * memberNo.
     */
    public void removeMember(Member member) {
        members.remove(member);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A single authorization row is shown when the list is empty and a qrcode is known
        if (members.size() == 0 && qrcode != null) {
            return 1;
        }
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row, because it has no Member behind it.
        if (members.size() == 0) {
            return null;
        }
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AuthViewHolder viewHolder;

        // The placeholder is inflated anew on each call and gets no view holder tag, so the
        // passed-in view is not reused here.
        if (members.size() == 0) {
            view = View.inflate(context, R.layout.books_authorization_layout, null);
            TextView authorization = (TextView) view.findViewById(R.id.authorization);
            authorization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AuthorizationActivity.class);
                    intent.putExtra("qrcode", qrcode);
                    context.startActivity(intent);
                }
            });
        } else {
            if (view == null) {
                viewHolder = new AuthViewHolder();
                view = View.inflate(context, R.layout.books_sea_item_layout, null);
                viewHolder.nameText = (TextView) view.findViewById(R.id.name);
                viewHolder.titleText = (TextView)view.findViewById(R.id.title);
                viewHolder.followTimeText = (TextView) view.findViewById(R.id.follow_time);
                viewHolder.avatar = (ImageView) view.findViewById(R.id.headimgurl);
                viewHolder.line = view.findViewById(R.id.line);
                view.setTag(viewHolder);
            } else {
                viewHolder = (AuthViewHolder) view.getTag();
            }

            // Every view field is set on each call, because a recycled row still holds the
            // previous member's values.
            Member member = members.get(position);
            GlideImageLoader.loadRoundedImage(context, member.avatarUrl, viewHolder.avatar, 10, R.drawable.default_profile_phone);
            viewHolder.nameText.setText(member.name);

            // The follow time is shown with a label prefix, and the row hides it entirely when the
            // value is empty.
            if (!TextUtils.isEmpty(member.followTime)) {
                viewHolder.followTimeText.setText("关注时间" + " " + member.followTime);
                viewHolder.followTimeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followTimeText.setText("");
                viewHolder.followTimeText.setVisibility(View.GONE);
            }


            // The divider is reset to visible first, because a recycled view may carry a hidden
            // divider from an earlier last row.
            viewHolder.line.setVisibility(View.VISIBLE);
            // Worked example with 3 members: row 0 shows the title with a count of 3, row 1 shows
            // neither title nor change, and row 2 hides its divider. In a one-member list, row 0
            // takes this branch, so its divider stays visible.
            if (position == 0) {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("总人数"+ members.size());
            } else {
                viewHolder.titleText.setVisibility(View.GONE);

                if (position == members.size() - 1) {
                    viewHolder.line.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    public class AuthViewHolder {
        TextView titleText;
        TextView nameText;
        TextView followTimeText;
        ImageView avatar;
        View line;
    }
}
