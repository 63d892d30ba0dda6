/*
 * Binds a two-level list of comments: each group is a section name from parentList, and its
 * children are the CommentBean entries stored under that name in dataMaps. Group rows show only
 * the name. Child rows show an avatar, a name, a trimmed time, a star rating, the text and a
 * praise toggle, and recycled views are reused through a ViewHolder. Tapping the praise area posts
 * a praise or cancel request; on a "00" reply the bean's count and flag change, the handler gets
 * message 1, and notifyDataSetChanged rebinds the rows from the changed beans. Every lookup goes
 * through parentList, so each of its entries must be a key of dataMaps.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.CommentBean;
import com.chinaums.yesrunnerPlugin.model.param.GivePraiseParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.FlexibleRatingBar;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.MLog;
import com.chinaums.yesrunnerPlugin.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可伸展list适配器
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Serves as the Context for the inflater and the image-loader setup, and as the host for
     * toasts and the HTTP call.
     */
    private Activity mActivity;
    /**
     * Maps a section name to its comments; after a successful praise call these beans are changed
     * in place, and the next bind reads them back.
     */
    private Map<String, List<CommentBean>> dataMaps;
    /**
     * Sets the order of the groups: group position i shows the list stored under parentList[i].
     */
    private String[] parentList;
    private LayoutInflater inflater;
    /**
     * Holds the views of the row being bound; getChildView reassigns it on every call.
     */
    private ViewHolder holder;
    /**
     * Gets one entry per child bind, holding that row's positions and praised state.
     */
    List<IsCheckBean> checkList = new ArrayList<>();
    /**
     * Receives a message whose what is 1 after each successful praise or cancel.
     */
    private Handler mHandler;

    public ExpandableAdapter(Activity mActivity, Map<String, List<CommentBean>> dataMaps, String[] parentList, Handler handler) {
        this.mActivity = mActivity;
        this.dataMaps = dataMaps;
        this.parentList = parentList;
        this.mHandler = handler;
        inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化默认头像
        BasicsTools.configImageLoader(mActivity,R.mipmap.default_user_avatar);
    }

    // 获得某个父项的某个子项
    public Object getChild(int parentNumber, int childNumber) {
        // Throws NullPointerException if the name at parentNumber is not a key of dataMaps.
        return dataMaps.get(parentList[parentNumber]).get(childNumber);
    }
    // 获得父项的数量
    public int getGroupCount() {

        // Counts map entries, not parentList, so the two must be the same size or positions past
        // the shorter one fail.
        return dataMaps.size();
    }

    // 获得某个父项的子项数目
    public int getChildrenCount(int parentNumber) {
        return dataMaps.get(parentList[parentNumber]).size();
    }
    // 获得某个父项
    public Object getGroup(int parentNumber) {
        return dataMaps.get(parentList[parentNumber]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // id是否稳定
    public boolean hasStableIds() {
        return false;
    }
    // 获得父项显示的view
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_group, null);
        }
        // Keyed tags mark the row: its group position, plus -1 under the child-layout key to show
        // it is a group row and not a child.
        convertView.setTag(R.layout.item_group, groupPosition);
        convertView.setTag(R.layout.item_comment_layout, -1);
        ((TextView) convertView.findViewById(R.id.tv_item_group)).setText(parentList[groupPosition]);
        return convertView;
    }

    // 获得子项显示的view
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_layout, null);
            holder = new ViewHolder();
            holder.iv_head_portrait = (RoundImageView) convertView.findViewById(R.id.iv_head_portrait_comment_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_comment_item);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_comment_item);
            holder.rating_bar = (FlexibleRatingBar) convertView.findViewById(R.id.rating_bar_comment_item);
            //不允许点击
            holder.rating_bar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score_comment_item);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_comment_item);
            holder.cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise_comment_item);
            holder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            // The holder goes in the unkeyed tag, so the keyed position tags set below do not
            // overwrite it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled view may have shown another position.
        convertView.setTag(R.layout.item_group, groupPosition);
        convertView.setTag(R.layout.item_comment_layout, childPosition);


        final CommentBean bean = dataMaps.get(parentList[groupPosition]).get(childPosition);
        // The image is loaded only when a URL is present.
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {
            ImageLoader.getInstance().displayImage(bean.getPictureUrl(), holder.iv_head_portrait, BasicsTools.options);

        }
        if (!TextUtils.isEmpty(bean.getUserNickname())) {
            holder.tv_name.setText(bean.getUserNickname());
        } else {
            // Without a nickname, the row shows the mobile number passed through
            // BasicsTools.getStarString with bounds 3 and 7.
            String userMobile = bean.getUserMobile();
            holder.tv_name.setText(BasicsTools.getStarString(userMobile, 3, 7));
        }
        // Drops the last three characters, so a 19-character value shows its first 16; a value
        // shorter than three characters throws.
        holder.tv_time.setText(bean.getCreateDate().substring(0, bean.getCreateDate().length() - 3));
        holder.tv_praise.setText(bean.getPraiseAmount() + "");
        holder.tv_content.setText(bean.getEvaluateContent());
        holder.rating_bar.setRating(bean.getServiceStar());
        holder.tv_score.setText(bean.getServiceStar() + "分");

        // Only "0" means not praised; null or any other value counts as praised, and calling
        // equals on the literal avoids a null dereference.
        if ("0".equals(bean.getIsPraise())) {
            checkList.add(new IsCheckBean(groupPosition, childPosition, false));

        } else {
            checkList.add(new IsCheckBean(groupPosition, childPosition, true));
        }
        // Each pass overwrites the box, so the last entry, the one just added for this row,
        // decides its state.
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i).isChecked) {
                holder.cb_praise.setChecked(true);
            } else {
                holder.cb_praise.setChecked(false);
            }
        }

        // 给CheckBox留出可点击区域
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!BasicsTools.isLogin()) {
                    BasicsTools.showToast(mActivity, "您还没有登录，请先登录");
                    return;
                }

                LinearLayout layout = (LinearLayout) v;
                // Relies on the CheckBox being the first child of ll_praise; givePraise also
                // expects the count TextView as the second child.
                CheckBox checkBox = (CheckBox) layout.getChildAt(0);

                // An unchecked box sends a praise ("0") and a checked one sends a cancel ("1").
                // The box flips at once, before the reply, and givePraise's callbacks then set its
                // final state.
                if (!checkBox.isChecked()) {
                    // 点赞
                    givePraise(bean, "0", layout, groupPosition, childPosition);
                    checkBox.setChecked(true);
                } else {
                    // 取消点赞
                    givePraise(bean, "1", layout, groupPosition, childPosition);
                    checkBox.setChecked(false);
                }
            }
        });
        return convertView;

    }

    // 子项是否可选中，如果需要设置子项的点击事件，需要返回true
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    // 点赞  参数1：评论 参数2：点赞标志 参数3：Layout 左侧是点赞图标 右侧是点赞数量
    private void givePraise(CommentBean bean, final String type, final LinearLayout layout, int groupId, int childId) {

        GivePraiseParam param = new GivePraiseParam();
        param.senderAccount = Constants.customerId;
        param.evaluationId = bean.getEvaluationId();
        param.operateType = type;
        String json = GsonUtils.gsonToJson(param);
        // "BO08" is the request code; the reply arrives through one of the two listener methods
        // below.
        OKHttp.httpPost(mActivity, "BO08", json, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                CheckBox checkBox = (CheckBox) layout.getChildAt(0);
                TextView viewById = (TextView) layout.getChildAt(1);
                MLog.e("lg", "点赞 result======" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If either field is missing, JSONException is thrown; it is printed, and the
                    // row goes back to its state before the click.
                    String message = jsonObject.getString("message");
                    String code = jsonObject.getString("messageCode");
                    // Only the code "00" counts as success; any other code takes the else branch.
                    if (code.equals("00")) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        // The new count comes from the bean, not from the TextView: a count of 5
                        // becomes 6 after a praise and 4 after a cancel, and the bean is updated
                        // so a rebind shows the same number.
                        int praiseAmount = bean.getPraiseAmount();
                        if (type.equals("0")) {
                            viewById.setText((praiseAmount + 1) + "");
                            BasicsTools.showToast(mActivity, "点赞成功");
                            bean.setPraiseAmount(praiseAmount + 1);
                            // Setting "1" matches the check in getChildView, so the rebind keeps
                            // the box checked.
                            bean.setIsPraise("1");
                            checkBox.setChecked(true);
                        } else {
                            viewById.setText((praiseAmount - 1) + "");
                            BasicsTools.showToast(mActivity, "取消点赞");
                            bean.setPraiseAmount(praiseAmount - 1);
                            bean.setIsPraise("0");
                            checkBox.setChecked(false);
                        }
                        updateChildList(bean, groupId, childId);


                    } else {
                        // On a non-"00" reply the box is left in the state the click gave it, and
                        // the server's message is shown.
                        if (type.equals("0")) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                        BasicsTools.showToast(mActivity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkBox.setChecked(type.equals("1"));
                }
            }

            @Override
            public void onError(String msg) {

                CheckBox checkBox = (CheckBox) layout.getChildAt(0);
                // Type "1" means the box was checked before the click, so type.equals("1")
                // restores that state: a failed cancel checks it again and a failed praise
                // unchecks it.
                checkBox.setChecked(type.equals("1"));
                BasicsTools.showToast(mActivity, msg);
            }
        });

    }

    /**
     * 更新数据
     */
    private void updateChildList(CommentBean bean, int groupId, int childId) {

        CommentBean entity = dataMaps.get(parentList[groupId]).get(childId);
        // Makes the list call getChildView again for the rows on screen, which read the updated
        // beans.
        this.notifyDataSetChanged();
    }


    /**
     * Caches the row's subviews so a recycled child view skips repeated findViewById calls.
     */
    private class ViewHolder {
        RoundImageView iv_head_portrait;
        TextView tv_name;       // 评论人姓名
        TextView tv_time;       // 评论时间
        FlexibleRatingBar rating_bar;   // 评星
        TextView tv_score;      // 具体分值
        TextView tv_content;    // 评论内容
        TextView tv_praise;     // 点赞人数
        CheckBox cb_praise;     // 点赞图标
        LinearLayout ll_praise; // 父布局 方便上面传值，点击事件区域
    }

    /**
     * Records, for one bind, the group and child position and whether the comment was praised at
     * that time.
     */
    private class IsCheckBean {
        public int groupId;
        public int childId;
        public boolean isChecked;

        public IsCheckBean(int groupId, int childId, boolean isChecked) {
            this.groupId = groupId;
            this.childId = childId;
            this.isChecked = isChecked;
        }
    }
}
