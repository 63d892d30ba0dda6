/*
 * Hosts a chat conversation screen whose target, title and type come from the launching intent's
 * data URI. handleIntent reads those values, registers behaviour and typing listeners, and stores
 * the conversation on MessageSender's static fields. Typing changes and background image work
 * report back through statusHandler, whose codes 0 to 4 either switch the title text or end the
 * loading dialog. onActivityResult sends single or multiple picked images and passes member-page
 * results on to the home screen.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;
import main.HomeActivity;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import member.MemberActivity;

import tools.loading.LoadingDialog;
import tools.image.BitmapLoader;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "Recycle",
        "ResourceAsColor" })
public class ChatMessageActivity extends BaseActivity2 {
    private TextView titleView;
    private Button moreButton;
    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;

    // Codes: 0 means the peer is typing text, 1 means recording voice, 2 restores the conversation
    // title, 3 shows the image-failure toast and dismisses, 4 dismisses after all images are sent.
    // All view changes from the typing listener and the image thread come through here.
    Handler statusHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    titleView.setText("对方正在输入");
                    break;
                case 1:
                    titleView.setText("对方正在讲话");
                    break;
                case 2:
                    titleView.setText(conversationTitle);
                    break;
                case 3:
                    Toast.makeText(ChatMessageActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    LoadingDialog.dismiss();
                    break;
                case 4:
                    LoadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_layout);
        initBackButton();
        titleView = findViewById(R.id.title);
        moreButton = findViewById(R.id.more_btn);
        // The member page opens only for private conversations; for other types the button does
        // nothing.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationType == ConversationType.PRIVATE) {
                    Intent intent = new Intent(ChatMessageActivity.this, MemberActivity.class);
                    intent.putExtra("memberno", targetId);
                    intent.putExtra("message", true);
                    startActivityForResult(intent, RequestCodes.memberRequest);
                }
            }
        });
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // The intent must carry a data URI with a targetId query parameter, because the matcher
        // below needs a non-null id.
        targetId = intent.getData().getQueryParameter("targetId");// 目标id
        conversationTitle = intent.getData().getQueryParameter("title");// 会话标题
        titleView.setText(conversationTitle);
        // matches() needs the whole id to fit the pattern, so only an optionally signed single
        // digit hides the button. For example, "7" or "-3" hide it, while "12" or "a7" keep it.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]");// 判断是否为单个数字
        Matcher m = pattern.matcher(targetId);
        if (m.matches()) {
            moreButton.setVisibility(View.GONE);
        }
        RongIM.setConversationBehaviorListener(new ChatBehaviorListener(this, empInfo));
        RongIMClient.setTypingStatusListener(new TypingStatusReceiver());


        // The last path segment names the type; for example, a URI ending in /private gives
        // PRIVATE. Locale.ROOT keeps the upper-casing independent of the device language, and an
        // unknown segment makes valueOf throw IllegalArgumentException.
        conversationType = ConversationType.valueOf(intent
                .getData().getLastPathSegment().toUpperCase(
                        Locale.ROOT));
        setConversation(conversationType, targetId);// 设置会话信息
    }

    /**
     * 监听对方的输入状态
     */
    public class TypingStatusReceiver implements
            RongIMClient.TypingStatusListener {

        @Override
        public void onTypingStatusChanged(ConversationType type,
                                          String targetId, Collection<TypingStatus> statuses) {
            // 当输入状态的会话类型和targetID与当前会话一致时，才需要显示
            if (type.equals(conversationType) && targetId.equals(ChatMessageActivity.this.targetId)) {
                // Only the first status is inspected. A non-empty collection whose first type is
                // neither text nor voice leaves the title as it is, and an empty one restores the
                // title.
                int count = statuses.size();
                if (count > 0) {
                    Iterator<TypingStatus> iterator = statuses.iterator();
                    TypingStatus status = iterator.next();
                    String objectName = status.getTypingContentType();
                    // The status content type is compared with the tag values declared on the
                    // TextMessage and VoiceMessage classes, read through their MessageTag
                    // annotations.
                    Class<? extends MessageContent> objectClass = TextMessage.class;
                    MessageTag textTag = objectClass
                            .getAnnotation(MessageTag.class);
                    MessageTag voiceTag = VoiceMessage.class
                            .getAnnotation(MessageTag.class);
                    if (objectName.equals(textTag.value()))// 显示对方正在输入
                    {
                        statusHandler.sendEmptyMessage(0);
                    } else if (objectName.equals(voiceTag.value()))// 显示对方正在讲话
                    {
                        statusHandler.sendEmptyMessage(1);
                    }
                } else {
                    statusHandler.sendEmptyMessage(2);

                }
            }
        }
    }

    private void setConversation(ConversationType conversationType, String targetId) {
        // These values are static on MessageSender, so they outlive this screen and are replaced
        // by the next call to setConversation.
        MessageSender.conversationType = conversationType;
        MessageSender.targetId = targetId;
        // The conversation fragment is declared in the layout under R.id.conversation and must
        // already have a view at this point.
        ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        conversationFragment.getView().setBackgroundColor(Color.argb(1, 246, 246, 246));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {

            if (requestCode == RequestCodes.singleImageRequest) {
                // The picked path arrives through the static RequestCodes.imagePath, not through
                // the intent. The same file URI serves as both thumbnail and full image.
                if (RequestCodes.imagePath != null) {
                    Uri localUrl = Uri.parse("file://" + RequestCodes.imagePath);
                    MessageSender.sendImage(
                            localUrl,
                            localUrl, true, "图片");
                }
            } else if (requestCode == RequestCodes.multiImageRequest) {
                @SuppressWarnings("unchecked")
                final List<String> imagePaths = (List<String>) intent.getSerializableExtra("imagelist");
                LoadingDialog.show(ChatMessageActivity.this, "获取图片中...", true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One message object is obtained and sent once at the end: code 4 after
                        // every path is processed, code 3 if any step throws. Images sent before
                        // an exception stay sent, and the remaining ones are skipped.
                        Message message = statusHandler.obtainMessage();
                        try {
                            for (String imagePath : imagePaths) {
                                // Empty or null paths are skipped.
                                if (!TextUtils.isEmpty(imagePath)) {
                                    Bitmap bitmap = BitmapLoader.load(ChatMessageActivity.this, Uri.parse("file://" + imagePath));
                                    // A bitmap wider than half the screen is scaled to half the
                                    // screen width. With screenWidth 1080, a 2160-wide bitmap gets
                                    // 540 / 2160 = 0.25; at 540 or narrower, scale stays 0.
                                    float scale = 0f;
                                    if (bitmap.getWidth() > screenWidth * 0.5) {
                                        scale = (float) (screenWidth * 0.5 / bitmap.getWidth());
                                    }
                                    Bitmap thumBitmap = BitmapLoader.scale(bitmap, scale);
                                    // The local_ and thum_ prefixes keep the full-image and
                                    // thumbnail names apart even when both read the same
                                    // millisecond.
                                    String localName = "local_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                                    String thumName = "thum_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                                    String localPath = BitmapLoader.save(bitmap, localName, ChatMessageActivity.this);
                                    String thumPath = BitmapLoader.save(thumBitmap, thumName, ChatMessageActivity.this);
                                    Uri thumUrl = Uri.parse("file://" + thumPath);
                                    Uri localUrl = Uri.parse("file://" + localPath);
                                    // Thumbnail URI first, full image second, as in the
                                    // single-image case.
                                    MessageSender.sendImage(
                                            thumUrl,
                                            localUrl, true, "图片");
                                }
                            }
                            message.what = 4;
                            statusHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.what = 3;
                            statusHandler.sendMessage(message);
                        }
                    }
                });
                thread.start();
            } else if (requestCode == RequestCodes.memberRequest) {
                // A member transferred from its page leaves the home screen's lists (as a transfer from
                // the books tab does), and then this conversation closes.
                ((HomeActivity) RequestCodes.homeActivity).onActivityResult(RequestCodes.REQUEST_MEMBER, resultCode, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen but is still passed to the superclass, and the superclass
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
