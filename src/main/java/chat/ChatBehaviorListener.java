/*
 * Handles taps and long presses inside RongIM conversation screens. It is built with the hosting
 * activity and the signed-in employee. Avatar taps open a member profile for anyone but the
 * current user. Message taps are routed by the message's object name: images go to a full-screen
 * viewer, locations to a map screen, and text messages whose extra holds JSON with a "type" go to
 * a detail screen. Returning true consumes the event, while false hands it to IMKit's default
 * handling, so every branch has to pick its return value on purpose.
 */
package chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import common.model.EmployeeInfo;

import chat.view.ShowLocationActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import member.MemberActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.image.SpaceImageDetailActivity;

import work.BaoXiaoDetailActivity;
import work.FeedbackDetailActivity;
import work.JournalDetailActivity;
import work.QinJiaMainActivity;
import work.model.ReviewDraft;

public class ChatBehaviorListener implements RongIM.ConversationBehaviorListener {
    /**
     * Used to start the image, location and profile screens and to override the transition;
     * text-message branches start screens through the callback's context instead.
     */
    private Activity activity;
    /**
     * Supplies the signed-in user's id, which the avatar handler compares against the tapped user.
     */
    private EmployeeInfo session;
    public ChatBehaviorListener(Activity activity, EmployeeInfo session){
        this.activity = activity;
        this.session = session;
    }

    /**
     * 当点击用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param user             被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false 走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // Tapping one's own avatar opens nothing, but the method still returns true, so IMKit's
        // default avatar action is suppressed too.
        if(!user.getUserId().equals(session.getUserId())){
            Intent intent = new Intent(context, MemberActivity.class);
            // The profile screen receives the tapped user's id under the key "memberno".
            intent.putExtra("memberno", user.getUserId());
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * 当长按用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param user             被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false走 IMKit 默认处理逻辑。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // Long presses on avatars are left entirely to IMKit.
        return false;
    }

    /**
     * 当点击消息时执行。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Dispatch compares the object-name string; the first matching branch decides the result.
        if(message.getObjectName().equals("RC:ImgMsg")){
            ImageMessage img = (ImageMessage)message.getContent();
            // An image with neither a local nor a remote URI is consumed silently, so neither the
            // viewer nor IMKit handles it.
            if(img.getLocalUri() == null && img.getRemoteUri() == null){
                return true;
            }
            Intent intent = new Intent(context, SpaceImageDetailActivity.class);
            // A missing URI is sent as an empty string, so the viewer always receives both keys.
            intent.putExtra("mLocalUri",img.getLocalUri() == null ? "" : img.getLocalUri().toString());
            intent.putExtra("mRemoteUri",img.getRemoteUri() == null ? "" :img.getRemoteUri().toString());
            // Screen coordinates and size of the tapped bubble are passed along; for example, a
            // bubble at (120, 640) that is 300×200 sends locationX=120, locationY=640, width=300,
            // height=200.
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            intent.putExtra("locationX",loc[0]);
            intent.putExtra("locationY",loc[1]);
            intent.putExtra("width",view.getWidth());
            intent.putExtra("height",view.getHeight());
            activity.startActivity(intent);
            // Passing 0, 0 turns off the system's activity-switch animation for this launch.
            activity.overridePendingTransition(0,0);
            return true;
        } else if(message.getObjectName().equals("RC:LBSMsg")){
            LocationMessage loc = (LocationMessage)message.getContent();
            Intent intent = new Intent(context, ShowLocationActivity.class);
            // The POI text is passed as the address, along with the latitude and longitude.
            intent.putExtra("address",loc.getPoi());
            intent.putExtra("lat",loc.getLat());
            intent.putExtra("lng",loc.getLng());
            activity.startActivity(intent);
            return true;
        } else if(message.getObjectName().equals("RC:TxtMsg")){
            TextMessage msg = (TextMessage)message.getContent();
            try{
                // The extra must be a JSON object carrying a string "type". If it is missing or
                // malformed, the constructor throws, the catch below logs it, and the method falls
                // through to return false.
                JSONObject ex = new JSONObject(msg.getExtra());
                String type = ex.getString("type");
                JSONObject data;
                // For example, an extra of {"type":"worklog","data":{"id":"42"}} opens the journal
                // detail with id "42". A missing "data" or "id" throws and ends in the default
                // path.
                if(type.equals("worklog")){       //work log;
                    data = ex.getJSONObject("data");
                    Intent intent = new Intent(context, JournalDetailActivity.class);
                    intent.putExtra("id",data.getString("id"));
                    context.startActivity(intent);
                    return true;
                } else if(type.equals("leave")){        //evection and leave
                    // This type reads no data and only opens the main screen for that feature.
                    context.startActivity(new Intent(context, QinJiaMainActivity.class));
                    return true;
                } else if(type.equals("wtfk")){  //work feedback
                    ReviewDraft draft = new ReviewDraft();
                    data = ex.getJSONObject("data");
                    // Keys map to draft fields exactly as written here: "bugname"→author,
                    // "bugtype"→content, "createtime"→heading, "content"→subheading. Only
                    // "createuser" is optional.
                    draft.author = data.getString("bugname");
                    draft.content = data.getString("bugtype");
                    draft.heading = data.getString("createtime");
                    draft.subheading = data.getString("content");
                    if(data.has("createuser")){
                        draft.date = data.getString("createuser");
                    }
                    // "images" is required. If it is absent, the exception fires after the draft
                    // is partly filled, and no screen opens.
                    JSONArray images = data.getJSONArray("images");
                    for(int i = 0; i < images.length();++i){
                        draft.images.add(images.getString(i));
                    }
                    Intent intent = new Intent(context, FeedbackDetailActivity.class);
                    // The whole draft travels as an intent extra, so ReviewDraft has to be one of
                    // the Serializable or Parcelable types that putExtra accepts.
                    intent.putExtra("info", draft);
                    context.startActivity(intent);
                    return true;
                } else if(type.equals("bx")){       //work expense
                    data = ex.getJSONObject("data");
                    Intent intent = new Intent(context, BaoXiaoDetailActivity.class);
                    intent.putExtra("id",data.getString("id"));
                    context.startActivity(intent);
                    return true;
                } else {
                    // An unrecognised type returns false, so IMKit handles the tap.
                    return false;
                }
            } catch ( Exception e){
                // The exception is swallowed; control continues to the final return false.
                e.printStackTrace();
            }
        } else if(message.getObjectName().equals("RC:VcMsg")){

        }
        // Reached for voice messages, whose branch is empty, for any other object name, and after
        // a text extra fails to parse.
        return false;
    }

    /**
     * 当长按消息时执行。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true， 否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        // Long presses on messages keep IMKit's default behaviour.
        return false;
    }

    /**
     * 当点击链接消息时执行。
     *
     * @param context 上下文。
     * @param link    被点击的链接。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回 true,否则返回 false, false 走融云默认处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        // Link taps inside messages keep IMKit's default behaviour.
        return false;
    }
}
