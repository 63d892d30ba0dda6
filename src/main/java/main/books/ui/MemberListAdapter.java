/*
 * Lists followed members, showing each one's avatar, display name, online state and follow time,
 * plus a total-count title on the first row. Each row is filled from a view holder that is reused
 * across recycled views. For members who are not subscribed, an unfollow button is shown. A tap on
 * it opens a confirm dialog, sends MemberApi.removeMember with the adapter's session, and drops
 * the member from the list on success. The loading indicator shown before the request is closed in
 * onFinished.
 */
package main.books.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import common.model.EmployeeInfo;

import main.api.MemberApi;
import main.books.model.Member;

import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.loading.LoadingDialog;
import tools.image.GlideImageLoader;

public class MemberListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Member> members;
    private EmployeeInfo session;
    private int grayColor;
    private int followColor;

    public MemberListAdapter(Activity activity, EmployeeInfo session) {
        this.activity = activity;
        this.session = session;
        members = new ArrayList<>();
        followColor = activity.getResources().getColor(R.color.follow);
        grayColor = activity.getResources().getColor(R.color.black_light_light);
    }

    /**
     * Replaces the contents with a copy of the given list and redraws.
     */
    public void setMembers(List<Member> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    public ArrayList<Member> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FollowViewHolder viewHolder;
        if (view == null) {
            viewHolder = new FollowViewHolder();
            view = View.inflate(activity, R.layout.books_item_layout, null);
            viewHolder.nameText = (TextView)view.findViewById(R.id.name);
            viewHolder.titleText = (TextView)view.findViewById(R.id.title);
            viewHolder.webchatText = (TextView)view.findViewById(R.id.webchat);
            viewHolder.webchatTitleText = (TextView)view.findViewById(R.id.webchat_title);
            viewHolder.followTimeText = (TextView)view.findViewById(R.id.follow_time);
            viewHolder.followLayout = (ViewGroup) view.findViewById(R.id.follow);
            viewHolder.unfollowButton = (ViewGroup)view.findViewById(R.id.unfollow);
            viewHolder.avatar = (ImageView)view.findViewById(R.id.headimgurl);
            viewHolder.topLine = view.findViewById(R.id.top_line);
            viewHolder.bottomHalfLine = view.findViewById(R.id.bottom_hafe_line);
            viewHolder.bottomLine = view.findViewById(R.id.bottom_line);
            // The listener is attached only once, when the row is created. It reads the member
            // from the button's tag, which getView updates on each bind, so a recycled row acts on
            // its current member.
            viewHolder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Member member = (Member) v.getTag();
                    unfollow(member);
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (FollowViewHolder) view.getTag();
        }

        Member member = members.get(position);
        GlideImageLoader.loadRoundedImage(activity, member.avatarUrl, viewHolder.avatar, 10, R.drawable.default_profile_phone);
        // realName is preferred and name is the fallback. Members from loadPublicMembers have
        // realName "", so they show name.
        if (TextUtils.isEmpty(member.realName)) {
            viewHolder.nameText.setText(member.name);
        } else {
            viewHolder.nameText.setText(member.realName);
        }
        // webchat "1" gives the online badge and a full-opacity avatar. Any other value, including
        // the default "", gives the offline badge and a dimmed avatar, since setAlpha takes 0–255
        // and 100 is used here.
        if (member.webchat != null && member.webchat.equals("1")) {
            viewHolder.webchatTitleText.setText("在线");
            viewHolder.webchatText.setBackgroundResource(R.drawable.webchat_online);
            viewHolder.followLayout.setVisibility(View.VISIBLE);
            viewHolder.avatar.setAlpha(255);
        } else {
            viewHolder.webchatTitleText.setText("离线");
            viewHolder.webchatText.setBackgroundResource(R.drawable.webchat_unline);
            viewHolder.followLayout.setVisibility(View.GONE);
            viewHolder.avatar.setAlpha(100);
        }

        // This block runs after the webchat block, so a subscribed member always gets followLayout
        // visible. It stays hidden only when the member is offline and not subscribed. subscribed
        // relies on its "0" default to be non-null.
        if (member.subscribed.equals("1")) {
            if (TextUtils.isEmpty(member.followTime)) {
                viewHolder.followTimeText.setText("");
            } else {
                viewHolder.followTimeText.setText("关注时间" + " " +member.followTime);
            }
            viewHolder.followLayout.setVisibility(View.VISIBLE);
            viewHolder.unfollowButton.setVisibility(View.GONE);
        } else {
            viewHolder.followTimeText.setText("");
            viewHolder.unfollowButton.setVisibility(View.VISIBLE);
            // The tag is set only on this branch, the only one that shows the button, so a tap
            // always finds the member for that row.
            viewHolder.unfollowButton.setTag(member);
        }

        // The half-line is reset to visible because recycled rows may carry a hidden one. It is
        // hidden again only on the last row when that row is not row 0.
        viewHolder.bottomHalfLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText("总人数"+ members.size());
        } else {
            viewHolder.titleText.setVisibility(View.GONE);

            if (position == members.size() - 1) {
                viewHolder.bottomHalfLine.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public class FollowViewHolder {
        TextView titleText;
        TextView nameText;
        TextView webchatText;
        TextView webchatTitleText;
        TextView followTimeText;
        ViewGroup followLayout;
        ViewGroup unfollowButton;
        ImageView avatar;
        View topLine;
        View bottomHalfLine;
        View bottomLine;
    }

    /**
     * The confirm dialog's listener starts the request. The loading dialog opens before the call,
     * and onFinished closes it whether or not onSuccess ran. On success the row is removed by
     * instance identity, since Member does not override equals.
     */
    private void unfollow(final Member member) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setDialogTitle("您确定取消关注【" + member.name + "】?");
        dialog.setOnConfirmListener(new OnDialogResultListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                LoadingDialog.show(activity, "取消关注...", true);
                MemberApi.removeMember(activity, session, member.memberNo, new MemberApi.MemberOpCallback() {
                    @Override
                    public void onSuccess() {
                        members.remove(member);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
        // The width is adjusted after show(), once the dialog has been displayed.
        DialogUtils.setBottomSheetWidth(dialog);
    }
}
