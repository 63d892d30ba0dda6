/*
 * Lists leave requests and lets the current employee approve or reject pending ones from the row.
 * getView binds each LeaveDetail, shows the reject/accept bar only when listType and flag are both
 * 0, and stores the row's LeaveDetail on both buttons. A click passes that tag to submitApproval.
 * It asks for confirmation, sends a trialQinJia request with the session ticket, and after a
 * success message hands the LeaveDetail to the registered OnItemActionListener. The adapter does
 * not change its own list after an approval. removeItem and updateItem are public so callers can
 * do that.
 */
package work.adapter;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

import common.model.EmployeeInfo;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.image.GlideImageLoader;
import work.model.LeaveDetail;

public class LeaveApprovalAdapter extends BaseAdapter {

    public class LeaveHolder {
        TextView name, type, time, flag, content, hour;
        ImageView avatar;
        ViewGroup trialLayout;
        TextView rejectButton;
        TextView acceptButton;
    }

    /**
     * Called after a submitted approval succeeds and its success dialog reports onFinished. It
     * receives the LeaveDetail that was approved or rejected.
     */
    public interface OnItemActionListener {
        public void onAction(LeaveDetail leaveDetail);
    }

    private Activity activity;
    private ArrayList<LeaveDetail> items;
    /**
     * Supplies the ticket sent with every approval request.
     */
    private EmployeeInfo session;
    private OnItemActionListener listener;

    public LeaveApprovalAdapter(Activity activity, EmployeeInfo session) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.session = session;
    }

    public void setItems(List<LeaveDetail> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Matches by LeaveDetail.equals, so without an equals override only the same instance is
     * found. An absent item changes nothing but still triggers a refresh.
     */
    public void removeItem(LeaveDetail leaveDetail) {
        this.items.remove(leaveDetail);
        notifyDataSetChanged();
    }

    /** Puts leaveDetail in place of the row with the same id, if there is one. */
    public void updateItem(LeaveDetail leaveDetail) {
        // Every row with a matching id is replaced, not just the first. TextUtils.equals treats
        // two null ids as equal.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).id, leaveDetail.id)) {
                items.set(i, leaveDetail);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LeaveDetail getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LeaveHolder holder;
        if (convertView == null) {
            holder = new LeaveHolder();
            convertView = View.inflate(activity, R.layout.work_qinjia_item_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.headimgurl);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.hour = (TextView) convertView.findViewById(R.id.hour);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            //审核按钮
            holder.trialLayout = (ViewGroup) convertView.findViewById(R.id.trial);
            holder.rejectButton = (TextView) convertView.findViewById(R.id.reject);
            holder.acceptButton = (TextView) convertView.findViewById(R.id.accept);
            // Listeners are attached once per inflated row, not on every bind. So they read the
            // current LeaveDetail from the button tag at click time instead of capturing a
            // position.
            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeaveDetail leaveDetail = (LeaveDetail) v.getTag();
                    // The reject button sends code 2 and the accept button code 1. The same number
                    // becomes the flag field of the request.
                    submitApproval(leaveDetail, 2);
                }
            });
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeaveDetail leaveDetail = (LeaveDetail) v.getTag();
                    submitApproval(leaveDetail, 1);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (LeaveHolder) convertView.getTag();
        }
        LeaveDetail info = items.get(i);
        GlideImageLoader.loadRoundedImage(activity, info.headImgUrl, holder.avatar, 10, R.drawable.default_profile_phone);
        holder.name.setText(info.name);
        // Buttons appear only when listType is 0 and flag is 0. Tags are updated only in that
        // case, and hidden buttons cannot be clicked.
        if (info.listType == 0 && info.flag == 0) {
            holder.rejectButton.setTag(info);
            holder.acceptButton.setTag(info);
            holder.trialLayout.setVisibility(View.VISIBLE);
        } else {
            holder.trialLayout.setVisibility(View.GONE);
        }
        // A flag other than 0, 1 or 2 leaves the text and background that a recycled view showed
        // for its previous row.
        if (info.flag == 0) {
            holder.flag.setText("待审批");
            holder.flag.setBackgroundResource(R.drawable.trial_orange);
        } else if (info.flag == 1) {
            holder.flag.setText("已通过");
            holder.flag.setBackgroundResource(R.drawable.trial_green);
        } else if (info.flag == 2) {
            holder.flag.setText("已驳回");
            holder.flag.setBackgroundResource(R.drawable.trial_red);
        }
        holder.content.setText(info.reason);
        holder.time.setText(info.startTime + "  至  " + info.endTime);
        holder.type.setText(info.type);
        holder.hour.setText(info.hour + "小时");
        return convertView;
    }

    /**
     * Only actions 1 and 2 set a title, so any other value shows the dialog without one.
     */
    private void submitApproval(final LeaveDetail leave, final int action) {
        final IosAlertDialog dialog = new IosAlertDialog(activity, R.style.VersionAlert);
        if (action == 2) {
            dialog.setDialogTitle("亲，确定驳回该笔请假单？");
        } else if (action == 1) {
            dialog.setDialogTitle("亲，确定审核通过该笔请假单？");
        }
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int which) {
                // The confirmation dialog closes first. Only button index 1 goes on to the
                // request, and any other index just closes it.
                dialog.dismiss();
                if (which == 1) {
                    LoadingDialog.show(activity, "载入中...", true);
                    // Values are filled in with %s. Action 1, for example, becomes "flag":"1", so
                    // the server receives the code as a string.
                    String jsonString = String.format("{\"Interface\":\"trialQinJia\",\"ticket\":\"%s\",\"id\":\"%s\",\"flag\":\"%s\"}",
                            session.getTicket(), leave.id, action);
                    ApiClient client = null;
                    client.submitJson(activity, jsonString, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // A second LoadingDialog shows the success text. The listener runs
                                // only from that dialog's onFinished callback, and only if one is
                                // set.
                                LoadingDialog.show(activity, "审批成功", new LoadingDialog.LoadingCallback() {
                                    @Override
                                    public void onFinished() {
                                        if (listener != null) {
                                            listener.onAction(leave);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished() {
                            LoadingDialog.dismiss();
                        }
                    });
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    /**
     * Only one listener is kept. A later call replaces it, and null turns notifications off.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
