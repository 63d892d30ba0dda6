/*
 * Shows a private one-to-one chat with the peer named in the launching intent. onCreate builds the
 * views, wires the listeners and then resolves the peer. If the intent has no name, the peer is
 * fetched from the server and cached before any history loads. Otherwise history loads straight
 * away. History arrives from RongIMClient in pages of pageSize, and each pull-to-refresh prepends
 * an older page using lastMessageId as the cursor. Sending wraps the input in an EmojiTextMessage.
 * The stored callback appends the row and clears the input, and the sent callback later marks the
 * row by message id. Time labels appear only when a message is more than timeInterval after the
 * last shown label. The input box switches between three heights by line count.
 */
package chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.ApiClient;

import common.CacheStore;
import app.config.RequestCodes;
import data.model.UserInfo2;

import base.BaseActivity2;

import chat.adapter.MessageAdapter;
import chat.model.ChatMessageItem;

import cn.dmuzhi.www.superguide.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.chat.UserInfoLoader;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.time.TimeFormatter;

// 该类为私有消息会话
public class MessageDMZActivity extends BaseActivity2 implements View.OnLayoutChangeListener,BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listView;
    private MessageAdapter adapter;
    private TextView pluginView;
    private TextView titleView;
    private EditText inputEdit;
    private BGARefreshLayout refreshLayout;

    /**
     * The peer is built first from intent extras and replaced wholesale by the server copy when
     * the name was missing. Its name being non-null is what allows history to load.
     */
    private UserInfo2 currentUser;
    private int singleLineHeight;   //单行文本高度
    private int twoLineHeight;      //两行文本高度
    private int multiLineHeight;      //大于两行文本高度
    /**
     * Cursor for paging. It starts at -1, and after each page it becomes the id of the list's last
     * element, whatever that message's type. An empty page leaves it unchanged.
     */
    private int lastMessageId = -1;   //用于获取历史消息
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dmz_layout);
        // Publishes this activity in a static field for other code. onDestroy clears it and
        // onResume sets it again.
        RequestCodes.messageActivity = this;
        initBackButton();
        initViews();
        initListeners();
        // This must run after initViews, because it sets the title and may start loading into the
        // adapter.
        loadUserInfo();
    }
    public void initViews(){
        inputEdit = (EditText) findViewById(R.id.edit_body);
        pluginView = (TextView)findViewById(R.id.plugin);
        titleView = (TextView)findViewById(R.id.title);
        refreshLayout = (BGARefreshLayout)findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
    }
    public void initListeners(){
        listView.addOnLayoutChangeListener(this);
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The input's first measured height becomes the single-line height, and the listener
        // removes itself so the heights are captured only once. Until then all three heights are
        // 0.
        inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                singleLineHeight = inputEdit.getHeight();
                // The heights are set at 8/5 and 21/10 of one line; for example, 50 px gives 80 px
                // for two lines and 105 px for three or more.
                twoLineHeight = singleLineHeight * 8 / 5;
                multiLineHeight = singleLineHeight * 21 / 10;
            }
        });
        inputEdit.addTextChangedListener(inputWatcher);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard and sends. Returning false leaves the editor action to its
                // default handling as well.
                InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
                sendMessage2();
                return false;
            }
        });
        pluginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
                // The plugin view works as a send button, with the same behaviour as the keyboard
                // action.
                sendMessage2();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a message row only dismisses the keyboard.
                InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); //强制隐藏键盘
            }
        });
    }
    public void loadUserInfo(){
        currentUser =new UserInfo2();
        currentUser.setName(getIntent().getStringExtra("name"));
        currentUser.setAvatarUrl(getIntent().getStringExtra("headimgurl"));
        currentUser.setUserId(getIntent().getStringExtra("userid"));
        // A missing name triggers a server lookup, which then loads history itself. With a name,
        // the title is set and history loads immediately.
        if(currentUser.getName() == null){
            fetchUserInfo();
        }else{
            titleView.setText(currentUser.getName());
            loadHistoryMessages();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh before the peer's name is known ends the spinner at once instead of querying.
        if(currentUser.getName() != null){
            loadHistoryMessages();
        } else {
            this.refreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means the bottom load-more gesture never starts.
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A negative change in the list's bottom edge means it got shorter, for example when the
        // keyboard opens. The list then scrolls to its last row so the newest message stays
        // visible.
        if(bottom - oldBottom < 0){ //收缩，弹出键盘
            listView.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestCodes.messageActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestCodes.messageActivity = this;
    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The line count picks one of the three captured heights; an empty box counts as one
            // line.
            int num = inputEdit.getLineCount();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)inputEdit.getLayoutParams();
            if(num <= 1){   //一行或内容为空
                lp.height = singleLineHeight;
                inputEdit.setLayoutParams(lp);
            } else if(num==2){
                lp.height = twoLineHeight;
                inputEdit.setLayoutParams(lp);
            } else {
                lp.height = multiLineHeight;
                inputEdit.setLayoutParams(lp);
            }
        }
    };
    private void fetchUserInfo(){
        LoadingDialog.show(this,"载入中...",true);
        // The request names the "rongUserInfo" interface and carries the session ticket and the
        // peer's id, filled in by string formatting.
        String json = String.format("{\"Interface\":\"rongUserInfo\",\"ticket\":\"%s\",\"userIds\":\"%s\"}", empInfo.getTicket(), currentUser.getUserId());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    // Only the first entry of the "data" array is used. A missing array or field
                    // throws, which shows the failure toast and skips loading history.
                    JSONObject data = response.getJSONArray("data").getJSONObject(0);
                    UserInfo2 userInfo = new UserInfo2();
                    userInfo.setUserId(data.getString("userId"));
                    userInfo.setName(data.getString("name"));
                    userInfo.setAvatarUrl(data.getString("headimgurl"));
                    currentUser = userInfo;
                    titleView.setText(currentUser.getName());
                    //更新本地缓存的用户信息
                    Map<String,UserInfo2> cachedUsers = UserInfoLoader.getCachedUsers(MessageDMZActivity.this);
                    cachedUsers.put(currentUser.getUserId(),currentUser);
                    CacheStore.save("userinfo",cachedUsers,MessageDMZActivity.this);
                    //继续加载历史消息
                    loadHistoryMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MessageDMZActivity.this,"用户数据获取失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // The loading dialog is dismissed whether or not the response parsed.
                LoadingDialog.dismiss();
            }
        });
    }
    private void loadHistoryMessages(){
        //最初进入该页面（非刷新）仅获取前20条消息，后期刷新，获取20条之后的历史消息
        //获取消息成功或失败后，结束refresh
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, currentUser.getUserId(), lastMessageId, pageSize, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<Message> history = (List<Message>)o;
                ArrayList<ChatMessageItem> items = new ArrayList<>();
                // Resetting the label clock at the start of each page means a page's first text
                // item always shows its time.
                lastReceivedTime = 0;
                // The list is walked from its last element to its first, so items is in reverse of
                // the returned order when it is prepended.
                for(int i = history.size()-1; i >= 0; --i){
                    Message ms = history.get(i);
                    // Only these two text kinds become rows; other kinds are skipped but still
                    // count toward the cursor.
                    if(ms.getObjectName().equals("DMZ:EmojiTextMsg") || ms.getObjectName().equals("RC:TxtMsg")){
                        //wrap text message
                        String text;
                        if(ms.getObjectName().equals("DMZ:EmojiTextMsg")){
                            text = ((EmojiTextMessage) ms.getContent()).getContent();
                        } else {
                            text = ((TextMessage) ms.getContent()).getContent();
                        }

                        ChatMessageItem item = new ChatMessageItem();
                        item.messageId = ms.getMessageId();
                        item.isSend = ms.getMessageDirection() == Message.MessageDirection.SEND;     //sent or received
                        item.name = currentUser.getName();
                        if(item.isSend){     //sent
                            item.avatarUrl = empInfo.getHeadImgUrl();
                            item.time = TimeFormatter.format(ms.getSentTime());
                            item.content = text;
                            // For outgoing rows, statusOk means the message reached SENT status.
                            item.statusOk = ms.getSentStatus() == Message.SentStatus.SENT;
                            // Gaps are measured from the last shown label, not from the previous
                            // message. For example, 10:00, 10:30 and 11:05 label only 10:00 and
                            // 11:05, because 11:05 is 65 minutes after the last label.
                            if(lastReceivedTime == 0 || ((ms.getSentTime() - lastReceivedTime) > timeInterval)){     //首次加载，或距上次显示的时间超过间隔，显示时间
                                lastReceivedTime  = ms.getSentTime();
                                item.showTime = item.time;
                            }
                        } else {        //received
                            item.avatarUrl = currentUser.getAvatarUrl();
                            item.time = TimeFormatter.format(ms.getReceivedTime());
                            item.content = text;
                            // For incoming rows, statusOk reflects the message's read flag.
                            item.statusOk = ms.getReceivedStatus().isRead();
                            if(lastReceivedTime == 0 || ((ms.getReceivedTime() - lastReceivedTime) > timeInterval)){     //首次加载，或距上次显示的时间超过间隔，显示时间
                                lastReceivedTime = ms.getReceivedTime();
                                item.showTime = item.time;
                            }
                        }
                        items.add(item);
                    }
                    if(i == history.size() - 1) lastMessageId = ms.getMessageId();
                }
                // Prepending puts this older page above the rows already shown.
                adapter.prependAll(items);
                refreshLayout.endRefreshing();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed query only stops the refresh spinner and leaves the cursor unchanged.
                refreshLayout.endRefreshing();
            }
        });
    }

    /**
     * Adapter position of the newest locally added outgoing item, scrolled to when it is added. The
     * send-success callback marks the item with the sent message's id.
     */
    private int lastSentPosition = 0;
    /**
     * A separate label clock for newly sent rows that is never reset, so the first send in this
     * screen always shows its time.
     */
    private long lastSentTime;
    private long lastReceivedTime;
    /**
     * 3,600,000 ms, one hour.
     */
    private int timeInterval = 60 * 60 * 1000;  //至少间隔一小时显示时间
    private void sendMessage2(){    //使用SendMessageCallback
        String text = inputEdit.getText().toString();
        // Empty input sends nothing and leaves the box as it is.
        if(!TextUtils.isEmpty(text)){
            // The sender's name and text joined by a colon, passed as the fourth argument of
            // sendMessage; for example, a sender named "A" typing "hi" gives "A:hi".
            String ts = empInfo.getName()+":"+text;
            EmojiTextMessage msg = new EmojiTextMessage(text);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, currentUser.getUserId(), msg, ts, "",
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The callback value is the message id, which matches the messageId
                            // stored on the row.
                            onMessageSent((Integer) o);
                        }

                        @Override
                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                        }

                        public void onMessageSent(Integer id){
                            Log.e("融云发消息","发送成功");
                            // A linear scan marks every row whose id matches the sent message.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getItemAt(i).messageId == id) adapter.markSuccess(i);
                            }
                        }
                    }, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            onMessageStored((Message)o);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                        // Runs once the message is stored locally, before delivery is confirmed.
                        // The row is added with the status it has at that moment, and the send
                        // callback flips it later.
                        public void onMessageStored(Message ms){
                            //存储成功，但不代表发送成功
                            Log.e("融云发消息","存储成功");
                            ChatMessageItem item = new ChatMessageItem();
                            item.messageId = ms.getMessageId();
                            item.isSend = true;
                            item.avatarUrl = empInfo.getHeadImgUrl();
                            item.time = TimeFormatter.format(ms.getSentTime());
                            item.content = ((EmojiTextMessage)ms.getContent()).getContent();
                            item.statusOk = ms.getSentStatus() == Message.SentStatus.SENT;
                            // Uses lastSentTime, so labels on sent rows do not depend on the
                            // history clock.
                            if(lastSentTime == 0 || ((ms.getSentTime() - lastSentTime) > timeInterval)){     //首次发送，或距上次显示的时间超过间隔，显示时间
                                lastSentTime = ms.getSentTime();
                                item.showTime = item.time;
                            }
                            adapter.add(item);      //Add a new item right now
                            lastSentPosition = adapter.getCount() - 1;
                            listView.smoothScrollToPosition(lastSentPosition);
                            // The input clears only after a successful store; if storing fails,
                            // the typed text stays.
                            inputEdit.setText("");  //清除输入框内容
                        }
                    });
        }
    }
}
