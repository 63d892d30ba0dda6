/*
 * Shows courier options in an expandable list, grouped by string key: each group header shows a
 * key from parentList, and its children are the LogisticBean entries that dataMaps holds under
 * that key. Group and child rows are recycled through convertView, and both kinds of row store
 * their group and child positions as keyed view tags. Each child row shows a courier's name,
 * freight, rating, and pickup and delivery durations as progress bars capped at four units.
 * Tapping a row's logo or comment area starts a detail or comment activity for the bean at that
 * position.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.CommentActivity;
import com.chinaums.yesrunnerPlugin.activity.ExpressCompanyDetailsActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.FlexibleRatingBar;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class LogisticsExpandableAdapter extends BaseExpandableListAdapter {
    private Activity mActivity;
    /**
     * Maps each group key to its couriers; replaced wholesale by refresh, while parentList stays
     * fixed.
     */
    private Map<String, List<LogisticBean>> dataMaps;
    /**
     * Gives the group order: group position i reads dataMaps under parentList[i], so every
     * position below the group count must name a key that is present in the map.
     */
    private String[] parentList;
    private TransmitParam param;
    /**
     * Shared across calls and reassigned on every getChildView, so it is only meaningful during
     * the current bind; the click listeners do not read it.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every adapter instance; it points at the header layout of
     * whichever group view was bound most recently, and stays null until getGroupView has run
     * once.
     */
    public static RelativeLayout rl_group_baseLayout;

    public LogisticsExpandableAdapter(Activity mActivity, TransmitParam param, Map<String, List<LogisticBean>> dataMaps, String[] parentList) {
        this.mActivity = mActivity;
        this.dataMaps = dataMaps;
        this.parentList = parentList;
        this.param = param;
        // Used to inflate both row layouts, and its context supplies the colour resource in the
        // capped-duration branches.
        inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Acts only on the most recently bound header, and only after a group view exists; true shows
     * it, and false makes it INVISIBLE, so it still takes up layout space.
     */
    public void setTagInVisible(boolean isHidden) {
        if (isHidden == true) {
            rl_group_baseLayout.setVisibility(View.VISIBLE);
        } else {
            rl_group_baseLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the map is swapped; the keys in the new map must still match the existing parentList,
     * because every lookup goes through it.
     */
    public void refresh(Map<String, List<LogisticBean>> dataMaps) {
        this.dataMaps = dataMaps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The count comes from the map, but lookups index parentList, so parentList needs at least
        // this many entries.
        return dataMaps.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataMaps.get(parentList[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataMaps.get(parentList[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataMaps.get(parentList[groupPosition]).get(childPosition);
    }

    /**
     * Ids are simply positions, so they change when data shifts, which matches hasStableIds
     * returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    //获取显示指定组的视图对象
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A recycled header is reused as is; only its tags, title and the static layout reference
        // are refreshed below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, null);
        }
        convertView.setTag(R.layout.item_group, groupPosition);
        // -1 under the child key marks this row as a header, since child rows store their
        // non-negative child position under the same key.
        convertView.setTag(R.layout.item_comment_layout, -1);
        TextView text = (TextView) convertView.findViewById(R.id.tv_item_group);

        text.setText(parentList[groupPosition]);
        // Overwritten on every header bind, so setTagInVisible targets the last header bound, not
        // a particular group.
        rl_group_baseLayout = (RelativeLayout) convertView
                .findViewById(R.id.rl_group_baseLayout);
        return convertView;
    }

    //获取显示指定组中的指定子元素数据的视图
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Widget lookups and theme colours happen only when a row is first inflated; recycled rows
        // keep them through the holder set as the view's untagged tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logistics_layout, null);
            holder = new ViewHolder();
            holder.tv_qu_text = (TextView) convertView.findViewById(R.id.tv_qu_text);
            holder.tv_qu_text.setTextColor(Constants.themeColor);
            holder.iv_express_logo = (ImageView) convertView.findViewById(R.id.iv_express_logo);
            holder.tv_express_name = (TextView) convertView.findViewById(R.id.tv_express_name);
            holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight_logistics);
            holder.ratingBar = (FlexibleRatingBar) convertView.findViewById(R.id.ratingBar_logistics);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score_logistics);
            holder.tv_hh_pickup_time = (TextView) convertView.findViewById(R.id.tv_hh_pickup_time);
            holder.tv_hh_pickup_time.setTextColor(Constants.themeColor);
            holder.tv_dd_send_time = (TextView) convertView.findViewById(R.id.tv_dd_send_time);
            holder.tv_dd_send_time.setTextColor(Constants.themeColor);
            holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment_number);
            holder.get_progressBar = (ProgressBar) convertView.findViewById(R.id.get_progressBar);
            holder.send_progressBar = (ProgressBar) convertView.findViewById(R.id.send_progressBar);
            holder.tv_average1 = (TextView) convertView.findViewById(R.id.tv_average1);
            holder.tv_average2 = (TextView) convertView.findViewById(R.id.tv_average2);
            holder.tv_average3 = (TextView) convertView.findViewById(R.id.tv_average3);
            holder.tv_average4 = (TextView) convertView.findViewById(R.id.tv_average4);
            holder.tv_hh_pickup_time1 = (TextView) convertView.findViewById(R.id.tv_hh_pickup_time1);
            holder.tv_dd_send_time1 = (TextView) convertView.findViewById(R.id.tv_dd_send_time1);
            holder.ll_get = (LinearLayout) convertView.findViewById(R.id.ll_get);
            holder.ll_send = (LinearLayout) convertView.findViewById(R.id.ll_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setTag(R.layout.item_group, groupPosition);
        convertView.setTag(R.layout.item_comment_layout, childPosition);
        // Read once here for binding; the click listeners look the bean up again at click time.
        final LogisticBean bean = dataMaps.get(parentList[groupPosition]).get(childPosition);
        // A new listener is attached on each bind, capturing this row's positions, so a recycled
        // view never keeps the previous row's target.
        holder.iv_express_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticBean expressCompany = dataMaps.get(parentList[groupPosition]).get(childPosition);
                ExpressCompanyBean companyBean = new ExpressCompanyBean();
                companyBean.setLogisticsId(expressCompany.getLogisticsId());
                companyBean.setLogisticsName(expressCompany.getLogisticsName());
                companyBean.setLogisticsShortName(expressCompany.getLogisticsShortName());
                companyBean.setLogisticsSummary(expressCompany.getRemark());
                companyBean.setWlPic(expressCompany.getImage());
                Intent intent = new Intent(mActivity, ExpressCompanyDetailsActivity.class);
                intent.putExtra("data", companyBean);
                mActivity.startActivity(intent);
            }
        });
        // When the image string is empty, the logo view is left unchanged.
        if(!TextUtils.isEmpty(bean.getImage())) {
            Constants.setPicture( bean.getImage(), holder.iv_express_logo);
        }
        holder.tv_express_name.setText(bean.getLogisticsName());
        holder.tv_freight.setText("￥" + bean.getNcod());
        // Visibility depends on the service star being exactly zero, but the bar and text then
        // show the composite score.
        if(bean.getServiceStar() == 0.0f){
            holder.ratingBar.setVisibility(View.GONE);
            holder.tv_score.setText("暂无有效评分");
        }else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setEnabled(false);
            holder.ratingBar.setFocusable(false);
            holder.ratingBar.setFocusableInTouchMode(false);
            holder.ratingBar.setRating(bean.getCompositeScore());
            holder.tv_score.setText(bean.getCompositeScore() + "分");
        }
        // Indices 0, 1 and 2 hold days, hours and minutes, per the conversion comment below; the
        // array needs at least three elements.
        long[] pickTime = bean.getPickTime();
        if (pickTime[0] == 0 && pickTime[1] == 0 && pickTime[2] == 0) {
            holder.ll_get.setVisibility(View.GONE);
            holder.tv_average1.setText("暂无有效数据");
            holder.get_progressBar.setVisibility(View.GONE);
            holder.tv_average1.setVisibility(View.VISIBLE);
            holder.tv_average3.setVisibility(View.GONE);
        } else {
            holder.get_progressBar.setVisibility(View.VISIBLE);
            holder.tv_average2.setText("");
            Double aa = Double.parseDouble(pickTime[0] + "");
            Double bb = Double.parseDouble(pickTime[1] + "");
            Double cc = Double.parseDouble(pickTime[2] + "");
            // 揽件时长（小时）：天、小时、分钟换算
            Double gg = aa * 24 + bb;
            Double hh = gg + cc / 60;
            Double hhh = hh / 4 * 100;
            int f1 = hhh.intValue();
            holder.tv_average1.setVisibility(View.GONE);
            holder.ll_get.setVisibility(View.VISIBLE);
            // Four hours is the cap. Since aa>0 already means at least 24 hours and bb>=4 means at
            // least 4, this matches hh>=4. The row then shows the text "4" with its companion
            // label instead of the bar layout.
            if (hh >= 4 || aa > 0 || bb >= 4) {
                holder.get_progressBar.setProgress(100);
                holder.tv_average1.setText("4");
                holder.tv_average1.setTextColor(inflater.getContext().getResources().getColor(R.color.light_blue));
                holder.ll_get.setVisibility((View.GONE));
                holder.tv_average1.setVisibility((View.VISIBLE));
                holder.tv_average3.setVisibility(View.VISIBLE);
            } else {
                holder.ll_get.setVisibility(View.VISIBLE);
                holder.tv_average1.setVisibility(View.GONE);
                holder.get_progressBar.setProgress(f1);
                holder.tv_average3.setVisibility(View.GONE);
            }

            if (bb == 0 && cc == 0 && aa == 0) {
                holder.tv_hh_pickup_time.setVisibility(View.GONE);
                holder.tv_hh_pickup_time1.setVisibility(View.GONE);
            } else {
                // A nonzero total under 0.1 hours (e.g. 3 minutes = 0.05) shows "0.1" instead of
                // truncating to 0.0; others are cut to one decimal, e.g. 2 h 59 min = 2.983
                // becomes 2.9.
                if (hh > 0 && hh < 0.1) {
                    holder.tv_hh_pickup_time.setText("0.1");
                } else {
                    holder.tv_hh_pickup_time.setText(getFormatMuchFloat(hh, 1) + "");
                }
                holder.tv_hh_pickup_time.setVisibility(View.VISIBLE);
                holder.tv_hh_pickup_time1.setVisibility(View.VISIBLE);
            }
        }
        // Same days, hours and minutes layout as pickTime, but the result is measured in days
        // rather than hours.
        long[] deliveryTime = bean.getDeliveryTime();
        if (deliveryTime[0] == 0 && deliveryTime[1] == 0 && deliveryTime[2] == 0) {
            holder.ll_send.setVisibility(View.GONE);
            holder.tv_average2.setText("暂无有效数据");
            holder.send_progressBar.setVisibility(View.GONE);
            holder.tv_average2.setVisibility(View.VISIBLE);
            holder.tv_average4.setVisibility(View.GONE);
        } else {
            holder.ll_send.setVisibility(View.VISIBLE);
            holder.send_progressBar.setVisibility(View.VISIBLE);
            holder.tv_average2.setText("");
            holder.send_progressBar.setVisibility(View.VISIBLE);
            Double aa = Double.parseDouble(deliveryTime[0] + "");
            Double bb = Double.parseDouble(deliveryTime[1] + "");
            Double cc = Double.parseDouble(deliveryTime[2] + "");
            // 派送时长（天）：天、小时、分钟换算
            Double gg = aa + bb / 24 + cc / 1440;
            Double hh = gg / 4 * 100;
            int f1 = hh.intValue();
            holder.tv_average2.setVisibility(View.GONE);
            holder.ll_send.setVisibility(View.VISIBLE);
            // Four days is the cap; above it, the text "4" and its label replace the bar layout,
            // mirroring the pickup branch.
            if (gg >= 4) {
                holder.send_progressBar.setProgress(100);
                holder.tv_average2.setText("4");
                holder.tv_average2.setTextColor(inflater.getContext().getResources().getColor(R.color.light_blue));
                holder.ll_send.setVisibility((View.GONE));
                holder.tv_average2.setVisibility((View.VISIBLE));
                holder.tv_average4.setVisibility(View.VISIBLE);
            } else {
                holder.tv_average2.setVisibility(View.GONE);
                holder.send_progressBar.setProgress(f1);
                holder.tv_average4.setVisibility(View.GONE);
            }

            // The numeric delivery text is hidden whenever the day component is zero, even if
            // hours or minutes are not, so a delivery under one day shows only the progress bar.
            if (deliveryTime[0] == 0) {
                holder.tv_dd_send_time.setVisibility(View.GONE);
                holder.tv_dd_send_time1.setVisibility(View.GONE);
            } else {
                if (gg > 0 && gg < 0.1) {
                    holder.tv_dd_send_time.setText("0.1");
                } else {
                    holder.tv_dd_send_time.setText(getFormatMuchFloat(gg, 1) + "");
                }
                holder.tv_dd_send_time.setVisibility(View.VISIBLE);
                holder.tv_dd_send_time1.setVisibility(View.VISIBLE);
            }

        }
        holder.tv_comment_number.setText(bean.getEvaluationQuantity());
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CommentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Writes into the TransmitParam object passed to the constructor, so each click
                // overwrites its logisticInfo before it is sent as the "data" extra.
                param.logisticInfo = dataMaps.get(parentList[groupPosition]).get(childPosition);
                intent.putExtra("data", param);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Truncates toward zero at the given number of decimal places using ROUND_DOWN, on the decimal
     * form from BigDecimal.valueOf: 2.9833 with place 1 becomes 2.9, and -1.25 becomes -1.2. The
     * argument must not be null, because it is unboxed.
     */
    public static Double getFormatMuchFloat(Double needFormat, int place) {
        Double result;
        BigDecimal needFormatBigDecimal = BigDecimal.valueOf(needFormat);
        BigDecimal reBigDecimal = needFormatBigDecimal.setScale(place,
                BigDecimal.ROUND_DOWN);
        result = reBigDecimal.doubleValue();
        return result;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events for every row.
        return true;
    }

    /**
     * Caches a child row's widget lookups so a recycled row is rebound without further
     * findViewById calls.
     */
    private class ViewHolder {
        TextView tv_qu_text;
        ImageView iv_express_logo;
        TextView tv_express_name;
        TextView tv_freight;
        FlexibleRatingBar ratingBar;
        TextView tv_score;
        TextView tv_comment_number;
        TextView tv_hh_pickup_time;
        TextView tv_hh_pickup_time1;
        TextView tv_dd_send_time;
        TextView tv_dd_send_time1;
        LinearLayout ll_comment;
        ProgressBar get_progressBar;
        ProgressBar send_progressBar;
        TextView tv_average1;
        TextView tv_average2;
        LinearLayout ll_get;
        LinearLayout ll_send;
        TextView tv_average3;
        TextView tv_average4;
    }
}
