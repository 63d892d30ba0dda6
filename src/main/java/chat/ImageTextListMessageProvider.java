/*
 * Renders a chat row for ImageTextListMessage content as up to eight titled images: a large lead
 * item followed by up to seven smaller rows. newView inflates the layout, stores an
 * ImageTextListViewHolder as the view's tag, sizes the row to the screen width and records the
 * Context. bindView then goes through fillView, which hides every optional row, resets the lead
 * item and fills one slot per ShareInfo in the message's list. It loads each image through
 * GlideImageLoader using the recorded Context. The summary, click and long-click callbacks return
 * fixed text or only log.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

import chat.model.ShareInfo;
import tools.image.GlideImageLoader;

/**
 * Registers the provider for ImageTextListMessage, with no portrait and the row centered
 * horizontally.
 */
@ProviderTag(messageContent = ImageTextListMessage.class, showPortrait = false, centerInHorizontal = true)
@SuppressLint("InflateParams")
public class ImageTextListMessageProvider extends IContainerItemProvider.MessageProvider<ImageTextListMessage> {
    /**
     * Set by newView and read by fillView for image loading, so newView must run before any bind;
     * it holds the Context from the most recent newView call.
     */
    private Context context;
    /**
     * Replaced on each fillView call by the list of the message being bound, and read only within
     * that call.
     */
    private List<ShareInfo> imageItems = new ArrayList<>();
    @Override
    public void bindView(View v, int position, ImageTextListMessage content, UIMessage message) {
        fillView(v, position, content,message);
    }

    @Override
    public Spannable getContentSummary(ImageTextListMessage data) {

        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, ImageTextListMessage content, UIMessage message) {
        handleClick(view, position, content,message);
    }
    @Override
    public void onItemLongClick(View view, int position, ImageTextListMessage content, UIMessage message) {
        handleLongClick(view, position, content,message);
    }
    /**
     * Rows are recycled, so the method first hides the seven optional layouts and resets the lead
     * title and image. Without this step, a message with fewer items would show leftover rows from
     * an earlier one.
     */
    public void fillView(View v, int position, ImageTextListMessage message , UIMessage uiMessage) {
        ImageTextListViewHolder viewHolder = (ImageTextListViewHolder) v.getTag();
        imageItems = message.getList();
        viewHolder.twoLayout.setVisibility(View.GONE);
        viewHolder.threeLayout.setVisibility(View.GONE);
        viewHolder.fourLayout.setVisibility(View.GONE);
        viewHolder.fiveLayout.setVisibility(View.GONE);
        viewHolder.sixLayout.setVisibility(View.GONE);
        viewHolder.sevenLayout.setVisibility(View.GONE);
        viewHolder.eightLayout.setVisibility(View.GONE);
        viewHolder.title.setText("");
        viewHolder.image.setImageResource(R.drawable.headimage_title_long);
        // Index i chooses the slot, and items past index 7 match no branch and are skipped. For a
        // list of three, the lead plus rows two and three are shown, while four through eight stay
        // hidden. An empty list leaves only the lead with its placeholder. getList() must not
        // return null, since size() is called on it.
        for (int i=0;i<imageItems.size();i++){
            ShareInfo info = imageItems.get(i);
            if(i==0){
                viewHolder.title.setText(info.getTitle());
                // The lead image is given the long header drawable as its placeholder resource,
                // while the smaller rows are given image_background.
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.image,R.drawable.headimage_title_long);
            }else if(i==1){
                viewHolder.twoLayout.setVisibility(View.VISIBLE);
                viewHolder.twoTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.twoImage,R.drawable.image_background);
            }else if(i==2){
                viewHolder.threeLayout.setVisibility(View.VISIBLE);
                viewHolder.threeTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.threeImage,R.drawable.image_background);
            }else if(i==3){
                viewHolder.fourLayout.setVisibility(View.VISIBLE);
                viewHolder.fourTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.fourImage,R.drawable.image_background);
            }else if(i==4){
                viewHolder.fiveLayout.setVisibility(View.VISIBLE);
                viewHolder.fiveTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.fiveImage,R.drawable.image_background);
            }else if(i==5){
                viewHolder.sixLayout.setVisibility(View.VISIBLE);
                viewHolder.sixTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.sixImage,R.drawable.image_background);
            }else if(i==6){
                viewHolder.sevenLayout.setVisibility(View.VISIBLE);
                viewHolder.sevenTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.sevenImage,R.drawable.image_background);
            }else if(i==7){
                viewHolder.eightLayout.setVisibility(View.VISIBLE);
                viewHolder.eightTitle.setText(info.getTitle());
                GlideImageLoader.loadImage(context,info.getImageUrl(),viewHolder.eightImage,R.drawable.image_background);
            }
        }
    }

    public Spannable buildSummary(ImageTextListMessage data) {
        // Same fixed summary text for every message; data is not read.
        return new SpannableString("这是一条自定义消息ImageTextMessage");
    }

    /**
     * Only logs the position at error level; handleLongClick does the same.
     */
    public void handleClick(View view, int position, ImageTextListMessage content, UIMessage message) {
        Log.e("点击",""+position);
    }

    public void handleLongClick(View view, int position, ImageTextListMessage content, UIMessage message) {
        Log.e("长按",""+position);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View result = View.inflate(context, R.layout.chat_imagelist_text_message, null);
        ImageTextListViewHolder viewHolder = new ImageTextListViewHolder();
        // Each view is looked up once per inflated row, and fillView relies on every id below
        // being present in the layout.
        viewHolder.rootView = (LinearLayout) result.findViewById(R.id.rootview);
        viewHolder.title = (TextView) result.findViewById(R.id.title);
        viewHolder.image = (ImageView) result.findViewById(R.id.imageUri);
        viewHolder.twoLayout = (LinearLayout) result.findViewById(R.id.two_layout);
        viewHolder.twoTitle = (TextView) result.findViewById(R.id.two_title);
        viewHolder.twoImage = (ImageView) result.findViewById(R.id.two_image);
        viewHolder.threeLayout = (LinearLayout) result.findViewById(R.id.three_layout);
        viewHolder.threeTitle = (TextView) result.findViewById(R.id.three_title);
        viewHolder.threeImage = (ImageView) result.findViewById(R.id.three_image);
        viewHolder.fourLayout = (LinearLayout) result.findViewById(R.id.four_layout);
        viewHolder.fourTitle = (TextView) result.findViewById(R.id.four_title);
        viewHolder.fourImage = (ImageView) result.findViewById(R.id.four_image);
        viewHolder.fiveLayout = (LinearLayout) result.findViewById(R.id.five_layout);
        viewHolder.fiveTitle = (TextView) result.findViewById(R.id.five_title);
        viewHolder.fiveImage = (ImageView) result.findViewById(R.id.five_image);
        viewHolder.sixLayout = (LinearLayout) result.findViewById(R.id.six_layout);
        viewHolder.sixTitle = (TextView) result.findViewById(R.id.six_title);
        viewHolder.sixImage = (ImageView) result.findViewById(R.id.six_image);
        viewHolder.sevenLayout = (LinearLayout) result.findViewById(R.id.seven_layout);
        viewHolder.sevenTitle = (TextView) result.findViewById(R.id.seven_title);
        viewHolder.sevenImage = (ImageView) result.findViewById(R.id.seven_image);
        viewHolder.eightLayout = (LinearLayout) result.findViewById(R.id.eight_layout);
        viewHolder.eightTitle = (TextView) result.findViewById(R.id.eight_title);
        viewHolder.eightImage = (ImageView) result.findViewById(R.id.eight_image);
        // The row is the display width minus 30 pixels wide, with wrapped height; on a
        // 1080-pixel-wide display it is 1050 pixels wide.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth() - 30;
        result.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
        result.setTag(viewHolder);
        return result;
    }
    /**
     * Holds the lead title and image, plus a layout, title and image for each of rows two through
     * eight, matching the slots fillView fills by index 1 to 7.
     */
    class ImageTextListViewHolder {
        LinearLayout rootView;
        TextView title;
        ImageView image;
        LinearLayout twoLayout;
        TextView twoTitle;
        ImageView twoImage;
        LinearLayout threeLayout;
        TextView threeTitle;
        ImageView threeImage;
        LinearLayout fourLayout;
        TextView fourTitle;
        ImageView fourImage;
        LinearLayout fiveLayout;
        TextView fiveTitle;
        ImageView fiveImage;
        LinearLayout sixLayout;
        TextView sixTitle;
        ImageView sixImage;
        LinearLayout sevenLayout;
        TextView sevenTitle;
        ImageView sevenImage;
        LinearLayout eightLayout;
        TextView eightTitle;
        ImageView eightImage;
    }
}
