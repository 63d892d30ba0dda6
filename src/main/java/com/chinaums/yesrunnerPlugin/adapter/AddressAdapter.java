/*
 * Backs a list of saved addresses, showing each row's name, phone, full address and optional
 * remark, plus edit, delete and pin actions that appear only in manage mode and call back into the
 * owning AddressActivity. Tapping a row's QR area opens a dialog whose QR image encodes
 * Constants.addressUrl() followed by the address sid and token. From that dialog the user can
 * share the rendered card, save it as an image, or ask for a reset. A reset posts the sid through
 * OKHttp, redraws the QR from the returned address and asks the activity to refresh. The dialog's
 * QR and reset views are kept in fields, so the asynchronous reset response updates whichever
 * dialog was opened most recently.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.AddressActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.TokenParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.BitmapUtils;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.MyPopupWindow;
import com.chinaums.yesrunnerPlugin.utils.PwFunction;
import com.chinaums.yesrunnerPlugin.widget.CodeTools;
import com.chinaums.yesrunnerPlugin.widget.ShareDialog;
import com.chinaums.yesrunnerPlugin.widget.share.ScreenshotUtils;
import com.chinaums.yesrunnerPlugin.widget.share.Share;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by setAdapterDate; getCount, getItem and getView read it directly, so it
     * must not be null when the list is drawn.
     */
    public List<AddressInfoBean> list;
    private LayoutInflater inflater;
    /**
     * Set through setManage; it decides in getView whether the edit, delete and pin bar is shown
     * for every row.
     */
    private boolean isManage;
    /**
     * Reassigned each time showQrCodeDialog runs; the share callback and the reset response in
     * getToken use these fields, so they always act on the views of the last dialog opened.
     */
    private ImageView iv_qrCode, iv_reset;
    private AddressActivity mActivity;
    private View parentView;

    public AddressAdapter(AddressActivity activity, View view, List<AddressInfoBean> list) {
        this.list = list;
        mActivity = activity;
        parentView = view;
        this.inflater = LayoutInflater.from(mActivity.getApplicationContext());
    }

    /**
     * Swaps the backing list reference and notifies, so the list view asks getCount and getView
     * again for the new data.
     */
    public void setAdapterDate(List<AddressInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only for new rows; recycled rows reuse the holder stored
        // in the tag, so every field set below must be set on both branches of each condition or
        // it keeps the previous row's value.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_address_layout, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_address);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_address);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.ll_update = (LinearLayout) convertView.findViewById(R.id.ll_update);
            viewHolder.tv_update = (TextView) convertView.findViewById(R.id.tv_update_address);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete_address);
            viewHolder.iv_qr_code = (ImageView) convertView.findViewById(R.id.iv_qr_code_address);
            // The QR icon is chosen only when a row is inflated: "01" and "03" pick the two
            // drawables, and any other or empty value keeps the layout's own image; recycled rows
            // keep whatever icon they were inflated with.
            if (!TextUtils.isEmpty(Constants.customerSource)) {
                if (Constants.customerSource.equals("01")) {
                    viewHolder.iv_qr_code.setImageResource(R.mipmap.generate_qr_code_orange);
                } else if (Constants.customerSource.equals("03")) {
                    viewHolder.iv_qr_code.setImageResource(R.mipmap.generate_qr_code);
                }
            }


            viewHolder.rl_qrCode = (RelativeLayout) convertView.findViewById(R.id.rl_qrCode);
            viewHolder.tv_remake = (TextView) convertView.findViewById(R.id.tv_remake_item_address);
            viewHolder.tv_top = (TextView) convertView.findViewById(R.id.tv_top_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AddressInfoBean addressInfoBean = this.list.get(position);
        // Pinned rows, with isTop "1", get the blue name colour; all others are reset to gray so a
        // recycled pinned row does not stay blue.
        if (addressInfoBean.getIsTop().equals("1")) {
            viewHolder.tv_name.setTextColor(BasicsTools.BLUE_TEXT);
        } else {
            viewHolder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.text_color_gray_xgb));
        }

        if (!TextUtils.isEmpty(addressInfoBean.getName())) {
            if (addressInfoBean.getIsDefault().equals("1")) {
                String name = addressInfoBean.getName();
                viewHolder.tv_name.setText(name);
            } else {
                viewHolder.tv_name.setText(addressInfoBean.getName());
            }

        }

        // Cleared explicitly because a recycled row would otherwise still show the previous
        // address's phone.
        if (!TextUtils.isEmpty(addressInfoBean.getPhone())) {
            viewHolder.tv_phone.setText(addressInfoBean.getPhone());
        } else {
            viewHolder.tv_phone.setText("");
        }
        // The address is shown only when province, city, area and detail are all present, joined
        // with no separator, e.g. "P", "C", "A", "D" gives "PCAD"; if any part is missing the line
        // is blanked.
        if (!TextUtils.isEmpty(addressInfoBean.getProvName()) && !TextUtils.isEmpty(addressInfoBean.getCityName()) && !TextUtils.isEmpty(addressInfoBean.getAreaName()) && !TextUtils.isEmpty(addressInfoBean.getDetailAddress())) {
            viewHolder.tv_address.setText(addressInfoBean.getProvName() + addressInfoBean.getCityName() + addressInfoBean.getAreaName() + addressInfoBean.getDetailAddress());
        } else {
            viewHolder.tv_address.setText("");
        }
        // The remark line is hidden when empty, otherwise shown with a remark label prefix.
        if ( !TextUtils.isEmpty(addressInfoBean.getRemark())){
            viewHolder.tv_remake.setVisibility(View.VISIBLE);
            viewHolder.tv_remake.setText("备注:" + addressInfoBean.getRemark());
        } else {
            viewHolder.tv_remake.setVisibility(View.GONE);
        }
        if (isManage) {
            viewHolder.ll_update.setVisibility(View.VISIBLE);
            // The pin button's label flips between unpin and pin text depending on the row's isTop
            // flag.
            if (!TextUtils.isEmpty(addressInfoBean.getIsTop())&&addressInfoBean.getIsTop().equals("1")){
                viewHolder.tv_top.setText("取消置顶");
            }else{
                viewHolder.tv_top.setText("置顶");
            }
            // Listeners are set again on every bind so they capture this call's position; a
            // recycled view therefore never fires for the row it showed before.
            viewHolder.tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.update_manage(position);
                }
            });
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and pin both go through delete_manage; the delete button passes "0"
                    // and the pin button passes "1" as the second argument.
                    mActivity.delete_manage(position, "0");
                }
            });
            viewHolder.tv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.delete_manage(position, "1");
                }
            });
        } else {
            viewHolder.ll_update.setVisibility(View.GONE);
        }

        // Looks the entry up in list when clicked, using the position captured at bind time.
        viewHolder.rl_qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCodeDialog(list.get(position));
            }
        });


        return convertView;
    }

    /**
     * Only stores the flag; the caller must trigger a redraw, for example through
     * notifyDataSetChanged, for rows to change.
     */
    public void setManage(boolean isManage) {
        this.isManage = isManage;
    }

    /**
     * 二维码弹窗
     */
    private void showQrCodeDialog(final AddressInfoBean entity) {
        // Builds and shows a cancelable dialog that touches outside can also close, then wires its
        // QR image, share, save and reset controls to the given entry.
        final Dialog mDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle1);
        mDialog.setContentView(R.layout.dialog_address_qr_code_layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        Window window=mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        window.setAttributes(lp);

        mDialog.show();

        // The outer layout of the card; saving and sharing both render this view to a bitmap.
        final LinearLayout qrCode_layout = (LinearLayout) mDialog.findViewById(R.id.ll_qrCode_layout);
        TextView tv_name = (TextView) mDialog.findViewById(R.id.tv_name_qrCode_dialog);

        tv_name.setText(entity.getName());

        TextView tv_address = (TextView) mDialog.findViewById(R.id.tv_address_qrCode_dialog);
        iv_reset = (ImageView) mDialog.findViewById(R.id.iv_reset_address_qrCode);
        String provName = entity.getProvName();
        /**
         * 直辖市显示省名和区名，其余显示省名和市名
         */
        if (provName.equals("北京") || provName.equals("天津") || provName.equals("上海") || provName.equals("重庆")) {
            tv_address.setText(entity.getProvName() + " " + entity.getAreaName());
        } else {
            tv_address.setText(entity.getProvName() + " " + entity.getCityName());
        }
        iv_qrCode = (ImageView) mDialog.findViewById(R.id.iv_qrCode);

        // The sid is appended directly to the base URL, then the token is added as a further query
        // parameter; the same string is rebuilt in getToken after a reset.
        String s = Constants.addressUrl() + entity.getSid() + "&token=" + entity.getToken();
        // The app icon is decoded from resources and embedded as the logo in the generated QR
        // image.
        iv_qrCode.setImageBitmap(CodeTools.createLogoQRImage(s,
                BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon)));

        // One share dialog per QR dialog; the share button dismisses the QR dialog, but
        // qrCode_layout stays referenced and is still rendered later by the share callback.
        final ShareDialog shareDialog = new ShareDialog(mActivity);

        mDialog.findViewById(R.id.btn_share_qrCode_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
                mDialog.dismiss();
            }
        });

        mDialog.findViewById(R.id.btn_save_qrCode_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the current time as year-month-day-hour-minute-second plus
                // ".png", so two saves in the same second use the same name.
                String path = "/mnt/sdcard/Pictures/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis())) + ".png";
                ScreenshotUtils.getDialogQrCodeBitmap(qrCode_layout, path);
                mDialog.dismiss();
                BasicsTools.showToast(mActivity, "已保存到系统相册");
            }
        });

        shareDialog.setOnClickLinstener(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(int resId) {
                // Only choice 0 produces a share; every other choice does nothing.
                switch (resId) {
                    case 0:
                        // Hides the reset icon before capturing the layout so it does not appear
                        // in the shared image.
                        iv_reset.setVisibility(View.GONE);
                        Bitmap bitmap = BitmapUtils.cutImage(qrCode_layout);
                        new Share(mActivity).wechatShareImage(bitmap);
                        break;
                    default:
                        break;
                }
            }
        });

        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the reset confirmation popup with the "from_list" source; only its second
                // callback starts the reset, and the first does nothing.
                MyPopupWindow.showResetCode(mActivity, v, "from_list", new PwFunction() {
                    @Override
                    public void Function1() {
                    }

                    @Override
                    public void Function2() {
                        getToken(entity);
                    }
                });
            }
        });
    }

    /**
     * 重置二维码
     */
    private void getToken(final AddressInfoBean entity) {
        // Asks the server for a new token for this sid and, on success, redraws the QR image of
        // the last opened dialog and refreshes the activity's list.
        TokenParam tokenParam = new TokenParam();
        tokenParam.sid = entity.getSid();
        tokenParam.opType = "1";//重置二维码
        String json = GsonUtils.gsonToJson(tokenParam);
        OKHttp.httpPost(mActivity, "PTX7", json, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                // A null response is treated as failure and only shows a toast; the QR image is
                // left unchanged.
                if (response == null) {
                    BasicsTools.showToast(mActivity, "重置失败");
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Parses the updated address from the "tblAddress" field; this local
                        // entity shadows the parameter, so the QR is built from the server's sid
                        // and new token.
                        AddressInfoBean entity = GsonUtils.gsonToBean(obj.getString("tblAddress"), AddressInfoBean.class);
                        String s = Constants.addressUrl() + entity.getSid() + "&token=" + entity.getToken();
                        iv_qrCode.setImageBitmap(CodeTools.createLogoQRImage(s,
                                BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon)));
                        // Refreshes the activity so list rows and any later dialog use the new
                        // token.
                        mActivity.refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, or a missing "tblAddress" field, is reported with the
                        // same failure toast as a network error.
                        BasicsTools.showToast(mActivity, "重置失败");
                    }
                }
            }

            @Override
            public void onError(String error) {
                BasicsTools.showToast(mActivity, "重置失败");
            }
        });
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        TextView tv_name, tv_phone, tv_address, tv_delete, tv_update, tv_remake, tv_top;
        LinearLayout ll_update;
        ImageView iv_qr_code;
        RelativeLayout rl_qrCode;
    }

}
