/*
 * Lists evaluations, each with a time, a title, up to five thumbnails and an optional reply, and
 * lets the user answer one that has no reply. A click on a row's reply button reads the
 * EvaluateItem stored in the button's tag. showReplyDialog keeps that item in selectedEvaluation
 * and opens an input dialog. submitReply then posts the text using the ticket from the session
 * given to setSession. On success the reply is written into that item and the list redraws, so the
 * button disappears. setSession must be called before any reply is submitted, because submitReply
 * reads the ticket from session.
 */
package member.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.model.EmployeeInfo;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.model.EvaluateItem;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.InputDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;
import tools.util.DensityUtil;

public class EvaluateAdapter extends BaseAdapter {
    
    /**
     * Mode 1 hides the reply button on every row. Any other value shows the button for rows that
     * have no reply yet.
     */
    private int mode = 0;
    private Activity activity;
    private ArrayList<EvaluateItem> items;
    private LinearLayout.LayoutParams firstThumbParams;
    private LinearLayout.LayoutParams thumbParams;
    /**
     * Holds the item whose reply dialog was opened last. The success callback reads this field
     * when it runs, not when the request was sent.
     */
    private EvaluateItem selectedEvaluation;
    private EmployeeInfo session;
    
    public EvaluateAdapter(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = new ArrayList<>();
        int screenWidth = DensityUtil.getScreenWidth(activity);
        // Five square thumbnails share the width left after 10dp of padding on each side and four
        // 5dp gaps. For example, on a 1080-pixel screen where 10dp is 30px and 5dp is 15px, each
        // thumbnail is (1080 - 60 - 60) / 5 = 192 pixels.
        int itemWidth = (screenWidth - DensityUtil.dp2px(activity, 10.0F) * 2 - DensityUtil.dp2px(activity, 5.0F) * 4) / 5;
        thumbParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        // Every thumbnail except the first gets a 5dp left margin. The first has none, so the row
        // starts flush with the padding.
        thumbParams.setMargins(DensityUtil.dp2px(activity, 5.0F), 0, 0, 0);
        firstThumbParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        firstThumbParams.setMargins(0, 0, 0, 0);
    }
    
    public void setSession(EmployeeInfo session) {
        this.session = session;
    }
    
    public void setItems(List<EvaluateItem> evaluations) {
        this.items.clear();
        this.items.addAll(evaluations);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getEvaluation(position);
    }

    public EvaluateItem getEvaluation(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EvaluateHolder holder;
        if (view == null) {
            holder = new EvaluateHolder();
            view = View.inflate(activity, R.layout.member_evaluate_item_layout, null);
            holder.time = view.findViewById(R.id.time);
            holder.title = view.findViewById(R.id.title);
            holder.reply = view.findViewById(R.id.reply);
            holder.replyLayout = view.findViewById(R.id.reply_layout);
            holder.replyBack = view.findViewById(R.id.replyback);
            holder.image1 = view.findViewById(R.id.image1);
            holder.image2 = view.findViewById(R.id.image2);
            holder.image3 = view.findViewById(R.id.image3);
            holder.image4 = view.findViewById(R.id.image4);
            holder.image5 = view.findViewById(R.id.image5);
            holder.image1.setLayoutParams(firstThumbParams);
            holder.image2.setLayoutParams(thumbParams);
            holder.image3.setLayoutParams(thumbParams);
            holder.image4.setLayoutParams(thumbParams);
            holder.image5.setLayoutParams(thumbParams);
            // The listener is attached once per inflated view. It reads the item from the button's
            // tag at click time, so a recycled row acts on whichever item was bound to it last.
            holder.replyBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReplyDialog((EvaluateItem)v.getTag());
                }
            });
            view.setTag(holder);
        } else {
            holder = (EvaluateHolder) view.getTag();
        }
        if (mode == 1) {
            holder.replyBack.setVisibility(View.GONE);
        } else {
            holder.replyBack.setVisibility(View.VISIBLE);
        }
        EvaluateItem item = items.get(position);
        holder.time.setText(item.time);
        holder.title.setText(item.title);
        // A null or empty reply shows the reply button unless mode is 1, and tags it with this
        // item for the click listener.
        if (TextUtils.isEmpty(item.reply)) {
            holder.replyLayout.setVisibility(View.GONE);
            holder.replyBack.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
            holder.replyBack.setTag(item);
        } else {
            // A row that has a reply shows the reply and hides the button, whatever the mode.
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyBack.setVisibility(View.GONE);
            holder.reply.setText(item.reply);
        }
        // All five slots are hidden first, so a recycled row does not keep thumbnails left over
        // from an item that had more images.
        holder.image1.setVisibility(View.GONE);
        holder.image2.setVisibility(View.GONE);
        holder.image3.setVisibility(View.GONE);
        holder.image4.setVisibility(View.GONE);
        holder.image5.setVisibility(View.GONE);
        // Image i goes into slot i, and images past the fifth are not shown.
        for (int i = 0; i < item.images.size() && i < 5; i++) {
            ImageView imageView = null;
            if (i == 0) {
                imageView = holder.image1;
            } else if (i == 1) {
                imageView = holder.image2;
            } else if (i == 2) {
                imageView = holder.image3;
            } else if (i == 3) {
                imageView = holder.image4;
            } else if (i == 4) {
                imageView = holder.image5;
            }
            imageView.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(activity, item.images.get(i), imageView, R.drawable.image_background);
        }
        return view;
    }
    
    private void showReplyDialog(EvaluateItem item) {
        // The item is stored in a field because both the dialog listener and the request callback
        // run later and need this same item.
        this.selectedEvaluation = item;
        InputDialog inputDialog = new InputDialog(activity);
        inputDialog.setInputHint("请输入您要回复的内容");
        inputDialog.setOnInputListener(new OnDialogResultListener() {
            @Override
            public void onResult(int resultCode, Object result) {
                // The reply text is taken from result.toString() without checking resultCode.
                submitReply(result.toString());
            }
        });
        inputDialog.show();
        // The dialog is placed full width at the bottom, and this is applied after show().
        DialogUtils.setBottomFullWidth(inputDialog);
    }
    
    private void submitReply(String reply) {
        LoadingDialog.show(activity, "载入中...", true);
        // 转义回复内容中的JSON特殊字符
        String quotedReply = JSONObject.quote(reply);
        // JSONObject.quote escapes the text and adds surrounding quotes, which the substring
        // strips so that the format string's own quotes wrap it. For example, a reply a"b is
        // quoted as "a\"b" and inserted as a\"b.
        String request = String.format("{\"Interface\":\"submitEvaluateReply\",\"ticket\":\"%s\",\"id\":\"%s\",\"reply\":\"%s\"}", session.getTicket(), selectedEvaluation.id, quotedReply.substring(1, quotedReply.length() - 1));
        ApiClient.submitJson(activity, request, new ApiClient.ResponseCallback() {
            
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    // The unescaped text is stored so the row shows what was typed. The redraw
                    // then shows the reply layout and hides the button for this item.
                    selectedEvaluation.reply = reply;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFinished() {
                // This is the only place where the loading dialog opened at the start of
                // submitReply is closed.
                LoadingDialog.dismiss();
            }
        });
    }
    
    public class EvaluateHolder {
        TextView reply;
        TextView time;
        TextView title;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ViewGroup replyLayout;
        ViewGroup replyBack;
    }
}
