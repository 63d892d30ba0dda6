/*
 * Shows a list of orders as rows with the waybill or order number, the courier logo, sender and
 * receiver, a colored status badge, the order time and the elapsed time, and offers actions on
 * each row. getView binds each row through a ViewHolder kept in the view's tag. Tapping a row's
 * "more" area stores that row's index in pos and opens a popup. Its buttons set operateType and
 * post to "BO03"; delete also posts "PGB3" for status-11 orders, and share fetches logistics
 * through "PGB5" before sharing. On a "00" reply, successToast usually removes the row, redraws,
 * and the optional Handler receives message what=1. The static listType switches the popup between
 * normal and recycle-bin behaviour for every instance at once.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.chinaums.yesrunnerPlugin.utils.MLog;
import com.chinaums.yesrunnerPlugin.widget.MProgress;
import com.chinaums.yesrunnerPlugin.widget.share.Share;
import com.chinaums.yesrunnerPlugin.widget.share.ShareDialog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    // 下单失败、不接单、揽件失败、签收失败为红色，已取消、人工处理为橙色，其他状态为蓝色
    private final int RED = Color.rgb(255, 34, 34);
    private final int BLUE_TEXT = Color.rgb(0, 107, 211);
    private final int GRAY = Color.rgb(68, 68, 68);
    private final int ORIGIN = Color.rgb(255, 135, 34);

    /**
     * The constructors and setAdapterData keep the caller's List reference itself, so list.remove
     * in successToast removes elements from that same List object.
     */
    private List<ItemOrderBean.OrderInfo> list;

    private Activity context;
    /**
     * Because the field is static, a value set for one screen applies to every adapter instance.
     * The popup and its click handlers read it when they run, and any value other than 0 is
     * handled as recycle-bin mode.
     */
    public static int listType = 0;   // 0：默认三个状态 1：回收站状态
    /**
     * Holds the popup most recently built by showPopupWindow. Its button listeners and the share
     * button dismiss whichever window this field holds when they run.
     */
    private PopupWindow window;
    /**
     * The star or revoke icon of the current popup. successToast changes its image after a collect
     * or uncollect succeeds.
     */
    private ImageView iv_collection;
    private ViewHolder holder;
    private MProgress progress;
    /**
     * Index of the row whose menu was opened. showPopupWindow, the request methods and
     * successToast all read list.get(pos), so it must be set before the popup opens and still
     * point at the same row when responses arrive.
     */
    private int pos;
    /**
     * Set by the popup buttons. It is read twice: once when operationRquest builds the request
     * body, and again in successToast after the reply, to choose the toast and whether to remove
     * the row.
     */
    private String operateType;
    /**
     * Null when the two-argument constructor is used. operationRquest checks for null before
     * sending the refresh message.
     */
    private Handler handler;

    public ItemOrderAdapter(Activity context, List<ItemOrderBean.OrderInfo> list , Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.progress = new MProgress(context);
        this.handler = handler;
    }

    /**
     * Without a handler, successful operations still update this adapter's list and redraw, but no
     * message is sent to the owner.
     */
    public ItemOrderAdapter(Activity context, List<ItemOrderBean.OrderInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.progress = new MProgress(context);
    }

    /**
     * Swaps the backing reference and redraws. Passing null is allowed because getCount then
     * reports 0.
     */
    public void setAdapterData(List<ItemOrderBean.OrderInfo> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both null and empty lists report 0, so an unset list shows no rows instead of throwing.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here, so it depends on position staying below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are removed and are not stable per
        // order.
        return position;
    }

    /**
     * The suppression covers the single-argument Html.fromHtml used for the elapsed-time text.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view reuses the holder stored in its tag, so the findViewById lookups below
        // run only once per inflated row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_order_layout_4, null);
            holder = new ViewHolder();
            holder.tv_order = (TextView) view.findViewById(R.id.tv_order_item_4);
            holder.iv_express_logo = (ImageView) view.findViewById(R.id.iv_express_logo_item_4);
            holder.tv_sender_address = (TextView) view.findViewById(R.id.tv_sender_address_item_4);
            holder.tv_sender_name = (TextView) view.findViewById(R.id.tv_sender_name_item_4);
            holder.img_state = (ImageView) view.findViewById(R.id.img_state);
            holder.tv_state = (TextView) view.findViewById(R.id.tv_state_item_4);
            // The theme color is only the starting color. setStatus replaces it whenever the
            // status code is one of 11 to 22.
            holder.tv_state.setTextColor(Constants.themeColor);
            holder.tv_recipient_address = (TextView) view.findViewById(R.id.tv_recipient_address_item_4);
            holder.tv_recipient_name = (TextView) view.findViewById(R.id.tv_recipient_name_item_4);
            holder.tv_send_time = (TextView) view.findViewById(R.id.tv_send_time_item_4);
            holder.tv_use_time = (TextView) view.findViewById(R.id.tv_use_time_item_4);
            holder.rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment_item_4);
            holder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment_item_4);
            holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more_item_4);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more_item_4);
            holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ItemOrderBean.OrderInfo info = list.get(position);
        // 运单号优先展示，若运单号不存在，则展示订单号
        if (!TextUtils.isEmpty(info.getWaybillNo())) {
            holder.tv_order.setText("运单号：" + info.getWaybillNo());
        } else {
            holder.tv_order.setText("订单号：" + info.getOrderId());
        }
        // Passes the courier picture value from the order and the logo view to
        // Constants.setPicture.
        Constants.setPicture(info.getWlPic(), holder.iv_express_logo);
        holder.tv_sender_address.setText(info.getSenderCity());
        holder.tv_sender_name.setText(info.getSenderName());

        // setStatus parses the status with Integer.parseInt, so a null or non-numeric status
        // throws NumberFormatException while the row is being bound.
        setStatus(holder, info.getStatusNum());

        holder.tv_recipient_address.setText(info.getReceiverCity());
        holder.tv_recipient_name.setText(info.getReceiverName());

        // Drops the seconds from the stored time. formatDate returns "" for input that is empty or
        // doesn't match the pattern, so a bad date shows the label with nothing after it.
        String time = formatDate(info.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(info.getOrderDate())) {
            holder.tv_send_time.setText("下单时间：" + time);
        } else {
            holder.tv_send_time.setText("下单时间：");
        }

        // Index 0 is days, 1 is hours and 2 is minutes, and the array needs at least three
        // elements. The eight branches below cover every non-negative combination: each part above
        // zero is shown as a blue number followed by a gray unit, and zero parts are left out. For
        // example, {2, 0, 5} takes the days-and-minutes branch and shows 2天5分钟, while all zeros
        // clears the text.
        long[] userTimes = info.getUsedTime();
        if (userTimes == null) {
            holder.tv_use_time.setText("");
        } else {
            // 天 小时 分钟都为0
            if (userTimes[0] == 0 && userTimes[1] == 0 && userTimes[2] == 0) {
                holder.tv_use_time.setText("");
            } else
                // 天>0 小时=0 分钟=0
            if (userTimes[0] > 0 && userTimes[1] == 0 && userTimes[2] == 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[0]
                                + "</font><font color='#888888'>天</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天>0 小时>0 分钟=0
            if (userTimes[0] > 0 && userTimes[1] > 0 && userTimes[2] == 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[0]
                                + "</font><font color='#888888'>天</font>"
                                + "<font color='#006BD3'>" + userTimes[1]
                                + "</font><font color='#888888'>小时</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天>0 小时>0 分钟>0
            if (userTimes[0] > 0 && userTimes[1] > 0 && userTimes[2] > 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[0]
                                + "</font><font color='#888888'>天</font>"
                                + "<font color='#006BD3'>" + userTimes[1]
                                + "</font><font color='#888888'>小时</font>"
                                + "<font color='#006BD3'>" + userTimes[2]
                                + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天>0 小时=0 分钟>0
            if (userTimes[0] > 0 && userTimes[1] == 0 && userTimes[2] > 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[0]
                                + "</font><font color='#888888'>天</font>"
                                + "<font color='#006BD3'>" + userTimes[2]
                                + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天=0 小时>0 分钟>0
            if (userTimes[0] == 0 && userTimes[1] > 0 && userTimes[2] > 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[1]
                                + "</font><font color='#888888'>小时</font>"
                                + "<font color='#006BD3'>" + userTimes[2]
                                + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天=0 小时=0 分钟>0
            if (userTimes[0] == 0 && userTimes[1] == 0 && userTimes[2] > 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[2]
                                + "</font><font color='#888888'>分钟</font>");
                holder.tv_use_time.setText(mSpanned);
            } else
                // 天=0 小时>0 分钟=0
            if (userTimes[0] == 0 && userTimes[1] > 0 && userTimes[2] == 0) {
                Spanned mSpanned = Html
                        .fromHtml("<font color='#006BD3'>" + userTimes[1]
                                + "</font><font color='#888888'>小时</font>");
                holder.tv_use_time.setText(mSpanned);
            }
        }

        // 显示评价信息和更多信息
        if (info.getStatusNum().equals("18") && info.getIsEvaluate().equals("0")) {
            // Only status "18" (signed) with isEvaluate "0" shows the comment entry. Both getters
            // are dereferenced with equals, so they must not return null.
            holder.rl_comment.setVisibility(View.VISIBLE);
        } else {
            holder.rl_comment.setVisibility(View.GONE);
        }
        // 打开评价Activity
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This listener is set again on every bind, replacing the one on a recycled view,
                // and it captures the final position. The cast requires OrderInfo to be
                // Serializable, otherwise it throws ClassCastException on tap.
                Intent i = new Intent(context, ServiceCommentActivity.class);
                i.putExtra("orderInfo", (Serializable) list.get(position));
                context.startActivity(i);
            }
        });

        // 显示更多操作弹窗
        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos must be set before the popup opens, because the popup and every request it
                // starts read the row through this field.
                pos = position;
                showPopupWindow(v);
            }
        });
        return view;
    }

    /*** 格式化符合需求日期 */
    public static String formatDate(String date, String format1, String format2) {
        // Parses the date with format1, then prints it with format2. Null, empty or unparseable
        // input returns "". Because DateFormat.parse reads from the start of the string, text
        // after a matching prefix is ignored.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between callers.
        DateFormat formatter = new SimpleDateFormat(format1, Locale.getDefault());
        Date bDate = null;
        try {
            bDate = formatter.parse(date);
        } catch (ParseException e) {
            bDate = null;
        }
        if (bDate == null) {
            return "";
        }

        String outDate = datetimeToString(bDate, format2);

        return outDate;
    }

    /** 日期转换成字符串 */
    public static String datetimeToString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    // 显示PopupWindow的方法
    private void showPopupWindow(View v) {
        // The popup layout is inflated again on every opening, so its views and listeners are
        // always fresh and bound to the current pos.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popu_order_more_operation, null);
        iv_collection = (ImageView) popupView.findViewById(R.id.iv_collection_popup);

        if (listType == 0) {  // 正常三个状态
            // In normal mode the icon shows whether the order is collected ("1" gives the yellow
            // star). In recycle-bin mode it becomes a revoke icon, and the same button then
            // restores the order.
            if (list.get(pos).getIsCollect().equals("1")) {
                iv_collection.setImageResource(R.mipmap.star_yellow);
            } else {
                iv_collection.setImageResource(R.mipmap.ic_star_collection_n);
            }
        } else {  //回收站的时候将图标变为撤销
            iv_collection.setImageResource(R.mipmap.ic_revoke);
        }
        ImageView iv_share = (ImageView) popupView.findViewById(R.id.iv_share_popup);  //分享
        ImageView iv_delete = (ImageView) popupView.findViewById(R.id.iv_delete_popup);  //删除

        // The third argument makes the window focusable. A background drawable, here fully
        // transparent, is set so touches outside the popup can dismiss it on Android.
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        window.setBackgroundDrawable(new ColorDrawable(0));
        // 设置PopupWindow外部区域是否可触摸
        window.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        window.setTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location); // 获取点击控件在屏幕上的位置
        // The popup width is estimated from the button width plus 50 px without share, or plus 120
        // px with share. x is then shifted left by that width. For example, a 60 px button at
        // x=600 with a waybill gives width 180 and popupwindowX 420.
        int popupwindowWidth = 0;
        if (TextUtils.isEmpty(list.get(pos).getWaybillNo())) {  //如果没有运单号，则不显示分享
            iv_share.setVisibility(View.GONE);
            popupwindowWidth = v.getWidth() + 50;
        } else {
            iv_share.setVisibility(View.VISIBLE);
            popupwindowWidth = v.getWidth() + 120;
        }
        final int popupwindowX = location[0] - popupwindowWidth;
        //判断是否可添加
        if (window != null && !window.isShowing()) {
            window.showAtLocation(v, Gravity.NO_GRAVITY, popupwindowX, location[1]);
        }

        final ShareDialog shareDialog = new ShareDialog(context);
        // The share link is the waybill number appended to Constants.waybillIdUrl(). When there is
        // no waybill the share icon is hidden, so this URL is never used.
        final String url = Constants.waybillIdUrl() + list.get(pos).getWaybillNo();

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                shareDialog.show();

            }
        });
        // 操作完毕，都弹出Toast，展示更改是否成功

        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (listType == 0) { // 三个状态
                    // isCollect "0" sends operation 1 (collect); any other value sends 2
                    // (uncollect). In recycle-bin mode the button always sends 4 (restore).
                    if (list.get(pos).getIsCollect().equals("0")) { //如果没收藏
                        operateType = "1";
                        operationRquest();
                    } else {
                        operateType = "2";
                        operationRquest();
                    }
                } else {// 回收站  只需要撤销
                    operateType = "4";
                    operationRquest();
                }
                window.dismiss();
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting in normal mode always sends operation 3. For status "11" it first
                // starts a separate "PGB3" cancel request. The two requests run independently, and
                // their replies may arrive in either order.
                if (listType == 0) { // 正常三个状态
                    operateType = "3";
                    if (list.get(pos).getStatusNum().equals("11")) {
                        cancelOrder();
                    }
                    operationRquest();
                } else {  // 回收站
                    operateType = "5";
                    operationRquest();
                }
                window.dismiss();
            }
        });

        shareDialog.setOnClickLinstener(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Only option 0 of the share dialog does anything: it initialises Share and then
                // fetches logistics before sharing.
                switch (position) {
                    case 0:
                        Share share = Share.getInstance(context);
                        share.init();
                        getLogisticeInfo(share, url);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*** 获取最新物流信息 */
    private void getLogisticeInfo(final Share share, final String url) {
        // Posts the customer id and order id to "PGB5". The reply's "wlInfos" array supplies the
        // first entry's sign address, or a tap-for-details prompt when the array is empty. On a
        // JSON error the address stays "", but the share still goes out. On onError nothing is
        // shared.
        showProgress();
        ExpressParam input = new ExpressParam();
        input.senderAccount = Constants.customerId;
        input.orderId = list.get(pos).getOrderId();
        String content = GsonUtils.gsonToJson(input);
        OKHttp.httpPost(context, "PGB5", content, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                dismissProgress();
                String address = "";
                try {
                    JSONObject object = new JSONObject(result);
                    String waybillInfos = object.getString("wlInfos");
                    List<WayBillBean> waybills = GsonUtils.gsonToList(waybillInfos, WayBillBean.class);
                    if (waybills.size() == 0) {
                        address = "点击查看物流详情";
                    } else {
                        WayBillBean bean = waybills.get(0);
                        address = bean.getSignAddress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // list.get(pos) is read when the reply arrives, so the share uses whichever row
                // pos points to at that moment.
                share.weChatShareUrl(url,
                        list.get(pos).getWlName(),
                        list.get(pos).getWaybillNo(),
                        address);
            }

            @Override
            public void onError(String code) {
                dismissProgress();

            }
        });
    }

    // 取消订单请求
    private void cancelOrder() {
        // Posts the logistics id and order id to "PGB3". The result is only logged and neither the
        // list nor the UI changes. The separate "BO03" request is what moves the row.
        CancelOrderParam input = new CancelOrderParam();
        input.logisticsId = list.get(pos).getLogisticsId();
        input.orderId = list.get(pos).getOrderId();
        String content = GsonUtils.gsonToJson(input);

        OKHttp.httpPost(context, "PGB3", content, new ResponseListener() {

            @Override
            public void onResponses(String result) {
                try {
                    JSONObject order = new JSONObject(result);
                    // The value is discarded. If "message" is missing, getString throws before
                    // messageCode is checked, and the catch only prints the stack trace.
                    order.getString("message");
                    String messageCode = order.getString("messageCode");
                    if (messageCode.equals("00")) {
                        MLog.e("lg", "取消成功");
                    } else {
                        MLog.e("lg", "取消失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String code) {
                MLog.e("lg", "error===========" + code);

            }
        });
    }

    // PopupWindow的操作请求
    private void operationRquest() {
        // 1  - 收藏
        // 2  - 取消收藏
        // 3  - 删除到回收站
        // 4  - 回收站中还原
        // 5  - 回收站中删除（彻底删除）
        MLog.e("lg", "operationRquest=======" + pos);
        // The progress dialog shown here is hidden in both onResponses and onError, so it closes
        // whether the request succeeds or fails.
        showProgress();
        OperationParam input = new OperationParam();
        input.senderAccount = Constants.customerId;
        input.orderId = list.get(pos).getOrderId();
        input.operateType = operateType;
        String content = GsonUtils.gsonToJson(input);
        MLog.e("lg", "收藏回收操作=======================" + content);
        OKHttp.httpPost(context, "BO03", content, new ResponseListener() {

            @Override
            public void onResponses(String result) {
                dismissProgress();
                Log.e("lg", " order操作 result ============" + result);
                try {
                    JSONObject order = new JSONObject(result);
                    String messageCode = order.getString("messageCode");
                    // "00" is the only success code. Any other code shows the failure toast and
                    // leaves the list untouched.
                    if ("00".equals(messageCode)) {  // 操作成功
                        successToast();
                        if(handler!=null) {
                            Message message = new Message();
                            message.what = 1;   // 通知刷新回收站和正常的
                            handler.sendMessage(message);
                        }
                    } else {
                        BasicsTools.showToast(context, "操作失败");
                    }
                    // This log runs after the toast and list update. A missing "message" then
                    // throws into the catch without undoing them.
                    MLog.e("ItemAdapter", "订单操作======" + order.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String code) {
                dismissProgress();
                BasicsTools.showToast(context, "操作失败");

            }
        });
    }

    /**
     * 订单操作五种状态
     */
    private void successToast() {
        // Operation 1 keeps the row and only changes the icon. Operations 2 to 5 all remove the
        // row at pos, so uncollecting also takes the order out of the current list.
        // notifyDataSetChanged then redraws either way.
        if (operateType.equals("1")) {
            BasicsTools.showToast(context, "已收藏");
            iv_collection.setImageResource(R.mipmap.ic_star_collection_y);
        } else if (operateType.equals("2")) {
            BasicsTools.showToast(context, "取消收藏");
            iv_collection.setImageResource(R.mipmap.ic_star_collection_n);
            list.remove(pos);
        } else if (operateType.equals("3")) {
            BasicsTools.showToast(context, "已放入回收站");
            list.remove(pos);
        } else if (operateType.equals("4")) {
            BasicsTools.showToast(context, "已还原");
            list.remove(pos);
        } else if (operateType.equals("5")) {
            BasicsTools.showToast(context, "已删除");
            list.remove(pos);
        }

        // 数据变化更新适配器
        notifyDataSetChanged();
    }


    /**
     * Both progress methods are public so code outside the adapter can also drive the same
     * MProgress instance.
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
     * Caches one row's child views so recycled rows skip view lookups. One instance is stored in
     * each inflated view's tag.
     */
    private class ViewHolder {
        TextView tv_order;
        ImageView iv_express_logo;
        TextView tv_sender_address;
        TextView tv_sender_name;
        TextView tv_state;
        ImageView img_state;
        TextView tv_recipient_address;
        TextView tv_recipient_name;
        TextView tv_send_time;
        TextView tv_use_time;

        RelativeLayout rl_comment;
        ImageView iv_comment;
        RelativeLayout rl_more;
        ImageView iv_more;
        LinearLayout ll_item;
    }

    private void setStatus(ViewHolder holder, String status) {
        // Maps status codes to a label and a badge color: 12, 14, 16 and 19 use red; 20 and 21 use
        // setGrayColor; 11, 13, 15, 17, 18 and 22 use blue. Any other number leaves the label and
        // colors the view already had.
        switch (Integer.parseInt(status)) {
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
            default:
                break;
        }
    }

    /**
     * Each color helper sets the text color and the matching badge background together, so the two
     * never drift apart.
     */
    private void setBlueColor(ViewHolder holder) {
        holder.tv_state.setTextColor(BLUE_TEXT);
        holder.img_state.setImageResource(R.mipmap.state_bg_blue);
    }

    private void setRedColor(ViewHolder holder) {
        holder.tv_state.setTextColor(RED);
        holder.img_state.setImageResource(R.mipmap.state_bg_red);
    }

    private void setGrayColor(ViewHolder holder) {
        // The helper applies the ORIGIN color and the origin badge, used for the cancelled (20)
        // and manual-handling (21) states.
        holder.tv_state.setTextColor(ORIGIN);
        holder.img_state.setImageResource(R.mipmap.state_bg_origin);
    }

    /**
     * Redraws without replacing the list reference, for when the caller has changed the same List
     * object directly.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
