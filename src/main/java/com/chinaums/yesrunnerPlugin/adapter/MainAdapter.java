/*
 * Binds a list of order records to list rows, choosing each row's labels, colors and optional
 * sections from the order source, status code and elapsed time. Tapping a row's "more" area stores
 * that row's order in a shared field and opens a popup. The popup's buttons post collect, recycle,
 * restore, delete or cancel requests, or fetch waybill details for a share link. Successful
 * requests send message 1 to the handler given at construction so the host screen can reload. The
 * popup, the selected order and the pending operation code are single fields shared by all rows,
 * so only one popup flow is handled at a time.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.ServiceCommentActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ExpressParam;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.CancelOrderParam;
import com.chinaums.yesrunnerPlugin.model.param.OperationParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.widget.MProgress;
import com.chinaums.yesrunnerPlugin.widget.share.Share;
import com.chinaums.yesrunnerPlugin.widget.share.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a click listener that forwards any click to the registered OnItemClickListener,
 * passing the view's tag as the row position.
 */
public class MainAdapter extends BaseAdapter implements OnClickListener {
    private Activity mActivity;

    /**
     * Public and appended to by addDatas; getView reads it by position on every bind and inside
     * click handlers.
     */
    public List<ItemOrderBean.OrderInfo> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Null when the one-argument constructor is used; every send below checks for null first.
     */
    private Handler handler;
    /**
     * Replaced on every showPopupWindow call; the button handlers dismiss whichever popup was
     * created last.
     */
    private PopupWindow window;
    /**
     * Collect/restore icon of the most recent popup; successToast changes its image after a
     * collect or uncollect succeeds.
     */
    private ImageView iv_collection;
    /**
     * Operation code "1" to "5" set by the popup buttons just before operationRquest, which sends
     * it, and successToast, which picks the message from it.
     */
    private String operateType;
    /**
     * Order of the row whose "more" area was tapped last; the popup handlers and all request
     * builders read it when they run, not when the popup opened.
     */
    private ItemOrderBean.OrderInfo data;
    private MProgress progress;
    private int pos;
    /**
     * RED and BLUE_TEXT are applied by the status color helpers; the third status helper uses
     * ORIGIN.
     */
    private final int RED = Color.rgb(255, 34, 34), BLUE_TEXT = Color.rgb(0, 107, 211),
            GRAY = Color.rgb(68, 68, 68), ORIGIN = Color.rgb(255, 135, 34);

    /**
     * The clicked view must carry an Integer tag; a null tag fails when it is unboxed to int.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v, (int) v.getTag());
        }
    }

    /**
     * Use this form when the host screen must be told to refresh after a server operation
     * succeeds.
     */
    public MainAdapter(Activity activity, Handler handler) {
        mActivity = activity;
        this.handler = handler;
    }

    /**
     * Without a handler, server operations still run and show toasts, but nothing asks the host to
     * reload.
     */
    public MainAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Appends in the given order and keeps duplicates. A null argument throws at size(). The list
     * is recreated only if the field was set to null from outside.
     */
    public void addDatas(List<ItemOrderBean.OrderInfo> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            this.datas.add(datas.get(i));
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify the view; the caller must call notifyDataSetChanged or addDatas afterwards
     * so the list redraws.
     */
    public void clearDatas() {
        if (datas != null) {
            this.datas.clear();
        }
    }

    public List<ItemOrderBean.OrderInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // Returns zero when the public list has been set to null.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order; callers needing the record should use
        // getDatas().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row's layout params come from
            // the list.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_order_layout_4, parent, false);
            holder = new ViewHolder();
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order_item_4);
            holder.iv_express_logo = (ImageView) convertView.findViewById(R.id.iv_express_logo_item_4);
            holder.tv_sender_address = (TextView) convertView.findViewById(R.id.tv_sender_address_item_4);
            holder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name_item_4);
            holder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_4);
            // Only a default for new rows; setStatus overrides the color for status codes 11 to
            // 22.
            holder.tv_state.setTextColor(Constants.themeColor);
            holder.tv_recipient_address = (TextView) convertView.findViewById(R.id.tv_recipient_address_item_4);
            holder.tv_recipient_name = (TextView) convertView.findViewById(R.id.tv_recipient_name_item_4);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time_item_4);
            holder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_use_time_item_4);


            holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment_item_4);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment_item_4);
            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more_item_4);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more_item_4);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_source_label = (ImageView) convertView.findViewById(R.id.iv_source_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a null source or a non-numeric status, is printed
        // and the row is returned partly bound, still showing values from its previous order.
        try {
            final ItemOrderBean.OrderInfo info = datas.get(position);
            // A waybill number is preferred; the order id is shown only when no waybill number
            // exists yet.
            if (!TextUtils.isEmpty(info.getWaybillNo())) {
                holder.tv_order.setText("运单号：" + info.getWaybillNo());
            } else {
                holder.tv_order.setText("订单号：" + info.getOrderId());
            }

            // Reset to visible because a recycled row may have been hidden for an unknown source.
            holder.iv_source_label.setVisibility(View.VISIBLE);
            if (info.getOrderSource().equals("0")) {
                holder.iv_source_label.setImageResource(R.mipmap.xgb_label);
            } else if (info.getOrderSource().equals("1")) {
                holder.iv_source_label.setImageResource(R.mipmap.taobao_label);
            } else if (info.getOrderSource().equals("7")) {
                holder.iv_source_label.setImageResource(R.mipmap.company);
            } else if (info.getOrderSource().equals("8")) {
                holder.iv_source_label.setImageResource(R.mipmap.query_label);
            } else {
                holder.iv_source_label.setVisibility(View.GONE);
            }

            Constants.setPicture(info.getWlPic(), holder.iv_express_logo);
            // Source "8" rows reuse the sender slots to show the logistics company name over a
            // fixed status caption. Both branches set text sizes because rows are recycled between
            // sources.
            if (info.getOrderSource().equals("8")) {
                holder.tv_sender_address.setTextSize(14);
                holder.tv_sender_name.setTextSize(13);
                holder.tv_sender_address.setText(info.getWlName());
                holder.tv_sender_name.setText("物流状态");

            } else {
                holder.tv_sender_address.setTextSize(13);
                holder.tv_sender_name.setTextSize(14);
                holder.tv_sender_address.setText(info.getSenderCity());
                holder.tv_sender_name.setText(info.getSenderName());

            }
            setStatus(holder, info.getStatusNum());
            holder.tv_recipient_address.setText(info.getReceiverCity());
            holder.tv_recipient_name.setText(info.getReceiverName());
            if (!TextUtils.isEmpty(info.getOrderDate())) {
                // Reformats the order time to drop seconds. An unparseable value leaves the date
                // null, the formatter then throws, and the outer catch leaves the row partly
                // bound.
                String yearMoneyHour = formatDate(info.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                holder.tv_send_time.setText("下单时间：" + yearMoneyHour);
            } else {
                holder.tv_send_time.setText("下单时间：");
            }

            // used time as [days, hours, minutes]
            long[] timeBeans = info.getUsedTime();
            // Only nonzero parts are shown, each number in blue followed by a gray unit. For
            // example {2, 0, 5} gives 2天5分钟 and {0, 3, 0} gives 3小时. An array shorter than three
            // elements throws into the outer catch.
            if (timeBeans == null) {
                holder.tv_use_time.setText("");
            } else if (timeBeans[0] == 0 && timeBeans[1] == 0 && timeBeans[2] == 0) {
                holder.tv_use_time.setText("");
            } else if (timeBeans[0] > 0 && timeBeans[1] == 0 && timeBeans[2] == 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[0] + "</font><font color='#888888'>天</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] > 0 && timeBeans[1] > 0 && timeBeans[2] == 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[0] + "</font><font color='#888888'>天</font>" +
                        "<font color='#006BD3'>" + timeBeans[1] + "</font><font color='#888888'>小时</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] > 0 && timeBeans[1] > 0 && timeBeans[2] > 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[0] + "</font><font color='#888888'>天</font>" +
                        "<font color='#006BD3'>" + timeBeans[1] + "</font><font color='#888888'>小时</font>" +
                        "<font color='#006BD3'>" + timeBeans[2] + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] > 0 && timeBeans[1] == 0 && timeBeans[2] > 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[0] + "</font><font color='#888888'>天</font>" +
                        "<font color='#006BD3'>" + timeBeans[2] + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] == 0 && timeBeans[1] > 0 && timeBeans[2] > 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[1] + "</font><font color='#888888'>小时</font>" +
                        "<font color='#006BD3'>" + timeBeans[2] + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] == 0 && timeBeans[1] == 0 && timeBeans[2] > 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[2] + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(spanned);
            } else if (timeBeans[0] == 0 && timeBeans[1] > 0 && timeBeans[2] == 0) {
                Spanned spanned = Html.fromHtml("<font color='#006BD3'>" + timeBeans[1] + "</font><font color='#888888'>小时</font>");
                holder.tv_use_time.setText(spanned);
            }


            // The review entry appears only for signed orders (status "18") not yet reviewed ("0")
            // and not from source "8"; a null review flag throws into the outer catch.
            if (info.getStatusNum().equals("18") && info.getIsEvaluate().equals("0") && !info.getOrderSource().equals("8")) {
                holder.rl_comment.setVisibility(View.VISIBLE);
            } else {
                holder.rl_comment.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind. The captured position is resolved against the
            // list when clicked, so the current record is passed.
            holder.rl_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ServiceCommentActivity.class);
                    intent.putExtra("orderInfo", datas.get(position));
                    // Needed in case the context is not an activity task; here it opens the review
                    // screen for the tapped order.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            holder.rl_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users get only a prompt; data is not changed and no popup opens.
                    if (!BasicsTools.isLogin()) {
                        BasicsTools.showToast(mActivity, mActivity.getResources().getString(R.string.login_prompt));
                    } else {
                        data = datas.get(position);
                        showPopupWindow(v);
                    }
                }
            });

            if (info.getOrderSource().equals("")) {

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(View v, int position);
    }

    public static class ViewHolder {
        public ImageView img_state;
        public TextView tv_order;
        public ImageView iv_express_logo;
        public TextView tv_sender_address;
        public TextView tv_sender_name;
        public TextView tv_state;
        public TextView tv_recipient_address;
        public TextView tv_recipient_name;
        public TextView tv_send_time;
        public TextView tv_use_time;
        public ImageView iv_comment;
        public ImageView iv_more;
        public RelativeLayout rl_comment;
        public RelativeLayout rl_more;
        public LinearLayout ll_item;
        public ImageView iv_source_label;
    }

    /**
     * 显示更多操作列表入口
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        // Inflated without a parent; the popup's wrap-content size decides its bounds.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popu_order_more_operation, null);
        iv_collection = (ImageView) contentView.findViewById(R.id.iv_collection_popup);
        // Deleted orders show a restore icon in the collect slot; otherwise the star reflects the
        // collected flag.
        if (data.getIsDelete().equals("1")) {
            iv_collection.setImageResource(R.mipmap.ic_revoke);
        } else {
            if (data.getIsCollect().equals("1")) {
                iv_collection.setImageResource(R.mipmap.star_yellow_v2);
            } else {
                iv_collection.setImageResource(R.mipmap.ic_star_collection_n);
            }
        }
        final ImageView iv_share = (ImageView) contentView.findViewById(R.id.iv_share_popup);
        ImageView iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete_popup);

        // Focusable, so it takes touches until dismissed.
        window = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set together with outside touchability so that tapping outside
        // closes the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup is shifted left of the anchor by its approximate width: 65dp when share is
        // hidden, 100dp when it is shown. For example, with the anchor at x=900px and 3px per dp,
        // x = 900 - 300 = 600 when share is visible.
        int x = 0;
        if (TextUtils.isEmpty(data.getWaybillNo())) {
            iv_share.setVisibility(View.GONE);
            x = location[0] - BasicsTools.dp2px(mActivity, 65);
        } else {
            if (data.getIsDelete().equals("1")) {
                iv_share.setVisibility(View.GONE);
                x = location[0] - BasicsTools.dp2px(mActivity, 65);
            } else {
                iv_share.setVisibility(View.VISIBLE);
                x = location[0] - BasicsTools.dp2px(mActivity, 100);
            }
        }
        if (window != null && !window.isShowing()) {
            window.showAtLocation(v, Gravity.NO_GRAVITY, x, location[1]);
        }
        final ShareDialog shareDialog = new ShareDialog(mActivity);
        // The share link is the waybill page address followed by the order id; it is built now,
        // but the title fields are read from data only when the response arrives.
        final String url = Constants.waybillIdUrl() + data.getOrderId();
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                shareDialog.show();
            }
        });
        // Deleted orders are restored (code "4"). Otherwise "0" means collect (code "1"), and any
        // other flag value means uncollect (code "2").
        iv_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (data.getIsDelete().equals("1")) {
                    operateType = "4";
                    operationRquest();
                } else {
                    if (data.getIsCollect().equals("0")) {
                        operateType = "1";
                        operationRquest();
                    } else {
                        operateType = "2";
                        operationRquest();
                    }
                }
                window.dismiss();
            }
        });
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A live order goes to the recycle bin (code "3"). If it is still in the placed
                // status "11", a cancel request is sent as well. The two requests run
                // independently, and their replies may arrive in either order. An order already
                // deleted is removed permanently (code "5").
                if (data.getIsDelete().equals("0")) {
                    operateType = "3";
                    if (data.getStatusNum().equals("11")) {
                        cancelOrder();
                    }
                    operationRquest();
                } else {
                    operateType = "5";
                    operationRquest();
                }
                window.dismiss();
            }
        });
        shareDialog.setOnClickLinstener(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(int which) {
                // Only choice 0 is handled; any other share option does nothing.
                switch (which) {
                    case 0:
                        final Share share = Share.getInstance(mActivity);
                        share.init();//微信分享

                        getLogisticeInfo(share, url);

                        break;
                }
            }
        });
    }

    /**
     * Does nothing while no progress widget has been assigned.
     */
    public void showProgress() {
        if (progress != null) {
            progress.show();
        }
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.hide();
        }
    }

    /**
     * Posts the order id and customer id as request "PGB5". It uses the first waybill entry's sign
     * address as the share description, or a "view logistics details" prompt when the list is
     * empty. If the reply is not valid JSON or lacks "wlInfos", the address stays empty and the
     * share still goes ahead.
     */
    private void getLogisticeInfo(final Share share, final String url) {
        showProgress();
        ExpressParam expressParam = new ExpressParam();
        expressParam.senderAccount = Constants.customerId;
        expressParam.orderId = data.getOrderId();
        String param = GsonUtils.gsonToJson(expressParam);
        OKHttp.httpPost(mActivity, "PGB5", param, new ResponseListener() {
            @Override
            public void onResponses(String s) {
                dismissProgress();
                String signAddress = "";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String wayBillList = jsonObject.getString("wlInfos");
                    List<WayBillBean> wayBillList1 = GsonUtils.gsonToList(wayBillList, WayBillBean.class);
                    if (wayBillList1.size() == 0) {
                        signAddress = "点击查看物流详情";
                    } else {
                        signAddress = wayBillList1.get(0).getSignAddress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Title and waybill number come from data as it is when the reply arrives; if
                // another row's popup was opened meanwhile, that row's values are used.
                share.weChatShareUrl(url, data.getWlName(), data.getWaybillNo(), signAddress);
            }

            @Override
            public void onError(String message) {
                // A failed request only hides the progress; nothing is shared.
                dismissProgress();
            }
        });

    }

    /**
     * 申请取消订单
     */
    private void cancelOrder() {

        // Posts the logistics id and order id as request "PGB3" without showing progress. On code
        // "00" it sends message 1 with no payload; otherwise it toasts the server's message.
        CancelOrderParam cancelOrderParam = new CancelOrderParam();
        cancelOrderParam.logisticsId = data.getLogisticsId();
        cancelOrderParam.orderId = data.getOrderId();

        final String param = GsonUtils.gsonToJson(cancelOrderParam);
        OKHttp.httpPost(mActivity, "PGB3", param, new ResponseListener() {
            @Override
            public void onResponses(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws when "message" is absent. A reply without it never reaches
                    // the messageCode check.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getString("messageCode").equals("00")) {
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    } else {
                        BasicsTools.showToast(mActivity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                BasicsTools.showToast(mActivity, message);
            }
        });
    }

    /**
     * Posts the order id, customer id and current operateType as request "BO03". On code "00" it
     * shows a toast for the operation and sends message 1 with payload "noAddData". Network errors
     * toast the error message.
     */
    private void operationRquest() {
        showProgress();
        OperationParam operationParam = new OperationParam();
        operationParam.senderAccount = Constants.customerId;
        operationParam.orderId = data.getOrderId();
        operationParam.operateType = operateType;

        final String param = GsonUtils.gsonToJson(operationParam);
        OKHttp.httpPost(mActivity, "BO03", param, new ResponseListener() {
            @Override
            public void onResponses(String s) {
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String messageCode = jsonObject.getString("messageCode");
                    // successToast runs before the handler message, so the popup icon and toast
                    // reflect the operation even if the host reloads right away.
                    if ("00".equals(messageCode)) {
                        successToast();
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "noAddData";
                            handler.sendMessage(msg);
                        }

                    } else {
                        // A nonempty code that is not "00" shows the server's own message; an
                        // empty code falls back to a generic failure text. A missing "message" key
                        // throws into the catch, and then no toast appears.
                        if (!TextUtils.isEmpty(jsonObject.getString("messageCode"))) {
                            BasicsTools.showToast(mActivity, jsonObject.getString("message"));
                        } else {
                            BasicsTools.showToast(mActivity, "操作失败");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                BasicsTools.showToast(mActivity, message);
            }
        });
    }

    //操作成功toast
    private void successToast() {
        // Codes map to messages: 1 collected, 2 uncollected, 3 moved to recycle bin, 4 restored, 5
        // permanently deleted. Only 1 and 2 change the popup icon, and any other code does
        // nothing.
        if (operateType.equals("1")) {
            BasicsTools.showToast(mActivity, "已收藏");
            iv_collection.setImageResource(R.mipmap.ic_star_collection_y);
        } else if (operateType.equals("2")) {
            BasicsTools.showToast(mActivity, "取消收藏");
            iv_collection.setImageResource(R.mipmap.ic_star_collection_n);
        } else if (operateType.equals("3")) {
            BasicsTools.showToast(mActivity, "已放入回收站");
        } else if (operateType.equals("4")) {
            BasicsTools.showToast(mActivity, "已还原");
        } else if (operateType.equals("5")) {
            BasicsTools.showToast(mActivity, "彻底删除成功");
        }
    }

    //日期格式转换
    public static String formatDate(String dateStr, String fromFormatStr, String reFormatStr) {
        // A parse failure is swallowed and the null date is passed on, where formatting it throws
        // a NullPointerException; callers must accept that or catch it.
        Date date = null;
        SimpleDateFormat fromFormat = new SimpleDateFormat(fromFormatStr, Locale.getDefault());
        try {
            date = fromFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        return datetimeToString(date, reFormatStr);
    }

    public static String datetimeToString(Date date, String format) {
        // A new formatter is created on each call, so concurrent callers share no formatter state.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    private void setStatus(MainAdapter.ViewHolder holder, String num) {
        // A non-numeric or null code throws and is caught by getView's handler. Codes outside 11
        // to 22 match no case, so the text and color from the row's previous order remain.
        switch (Integer.parseInt(num)) {
            case 11:
                holder.tv_state.setText("已下单");
                setBlueColor(holder);
                break;
            case 12:
                holder.tv_state.setText("下单失败");
                setRedColor(holder);
                break;
            case 13:
                holder.tv_state.setText("已接单");
                setBlueColor(holder);
                break;
            case 14:
                holder.tv_state.setText("不接单");
                setRedColor(holder);
                break;
            case 15:
                holder.tv_state.setText("已揽件");
                setBlueColor(holder);
                break;
            case 16:
                holder.tv_state.setText("揽件失败");
                setRedColor(holder);
                break;
            case 17:
                holder.tv_state.setText("派件中");
                setBlueColor(holder);
                break;
            case 18:
                holder.tv_state.setText("已签收");
                setBlueColor(holder);
                break;
            case 19:
                holder.tv_state.setText("签收失败");
                setRedColor(holder);
                break;
            case 20:
                holder.tv_state.setText("已取消");
                setGrayColor(holder);
                break;
            case 21:
                holder.tv_state.setText("人工处理");
                setGrayColor(holder);
                break;
            case 22:
                holder.tv_state.setText("已支付");
                setBlueColor(holder);
                break;
        }
    }

    //设置蓝色状态
    private void setBlueColor(MainAdapter.ViewHolder holder) {
        // The text color and the badge background must change together so the text and badge
        // match.
        holder.tv_state.setTextColor(BLUE_TEXT);
        holder.img_state.setBackgroundResource(R.mipmap.state_bg_blue);
    }

    /**
     * Used for failure states 12, 14, 16 and 19.
     */
    private void setRedColor(MainAdapter.ViewHolder holder) {
        holder.tv_state.setTextColor(RED);
        holder.img_state.setBackgroundResource(R.mipmap.state_bg_red);
    }

    /**
     * Used for the cancelled (20) and manual handling (21) states.
     */
    private void setGrayColor(MainAdapter.ViewHolder holder) {
        holder.tv_state.setTextColor(ORIGIN);
        holder.img_state.setBackgroundResource(R.mipmap.state_bg_origin);
    }
}
