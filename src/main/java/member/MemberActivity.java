/*
 * Shows one member's profile: a header with name, grade, balances and avatar, plus six tabs whose
 * fragments are created on first use and then hidden or shown. onCreate reads the member number,
 * type and "message" flag from the intent, binds views and listeners, then requests the member
 * data. A successful load fills memberInfo and labels, then checks the info tab, which runs
 * switchTab(0). Every fragment built later receives those values, so they must be loaded first.
 * The header actions open a chat, a visit screen or the transfer screen. Visit and transfer
 * results come back through onActivityResult, and visit data is passed through MemberShare's
 * static fields.
 */
package member;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import main.view.MyRadioButton;

import member.model.EvaluateItem;
import member.model.Favorite;
import member.model.LabTag;
import member.model.MemberInfo;
import member.model.MemberSection;
import member.model.MemberShare;
import member.model.MemberTag;
import member.profile.EvaluateFragment;
import member.profile.LabFragment;
import member.profile.LikeFragment;
import member.profile.MemberInfoFragment;
import member.profile.OrderFragment;
import member.profile.VisitFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.image.GlideImageLoader;
import tools.util.DensityUtil;

import common.CacheStore;
import app.config.RequestCodes;
import data.model.UserInfo2;

import base.BaseActivity2;

public class MemberActivity extends BaseActivity2 implements View.OnLayoutChangeListener {
    private FragmentManager fragmentManager;//分段管理器
    private Fragment currentFragment;//当前段
    /**
     * Index 0–5 of the tab the indicator line currently sits under. It is only updated when the
     * slide animation ends, so a second tap during the 300 ms slide starts the line from the
     * previous tab's position.
     */
    private int currentTab = 0;//当前选项卡

    private TextView nameView;
    private TextView gradeView;
    private TextView chuzhiView;
    private TextView jifenView;

    private TextView amountView;
    private TextView cikaView;

    private ViewGroup rootLayout;
    private ImageView headImage;
    private ViewGroup headLayout;//头部视图

    private ViewGroup messageLayout;
    private ViewGroup visitLayout;
    private ViewGroup transferLayout;

    private String memberNo;//会员号
    /**
     * True when the intent's "message" extra is set; the message button then just finishes this
     * screen instead of opening a new chat.
     */
    private boolean fromMessage;


    private MyRadioButton infoTab;

    private View tabLine;
    /**
     * Value 1 blocks the message, visit and transfer actions. The value is also passed to the
     * info, label and evaluate fragments.
     */
    private int memberType = 0;
    /**
     * Stays null until loadMemberInfo succeeds; the click handlers and fragment setters rely on
     * this, so actions wait for the data.
     */
    private MemberInfo memberInfo;

    private MemberInfoFragment infoFragment;
    private OrderFragment orderFragment;
    private LabFragment labelFragment;
    private LikeFragment likeFragment;
    private EvaluateFragment evaluateFragment;
    private VisitFragment visitFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_layout);
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "type" falls back to 0.
        memberType = getIntent().getExtras().getInt("type", 0);
        this.memberNo = getIntent().getExtras().getString("memberno");
        this.fragmentManager = getSupportFragmentManager();
        this.fromMessage = getIntent().getBooleanExtra("message", false);
        initBackButton();
        bindViews();
        setListeners();
        // Called last so the response callback can write into views that bindViews has already
        // looked up.
        loadMemberInfo();
    }

    private ArrayList<MemberSection> sections = new ArrayList<>();
    private ArrayList<LabTag> labels = new ArrayList<>();
    private ArrayList<Favorite> records = new ArrayList<>();
    private ArrayList<EvaluateItem> notes = new ArrayList<>();
    private ArrayList<MemberTag> tags = new ArrayList<>();

    private void bindViews() {
        nameView = (TextView) this.findViewById(R.id.name);
        gradeView = (TextView) this.findViewById(R.id.grade);
        chuzhiView = (TextView) this.findViewById(R.id.chuzhi);
        jifenView = (TextView) this.findViewById(R.id.jifen);
        amountView = (TextView) this.findViewById(R.id.amount);
        cikaView = (TextView) this.findViewById(R.id.cika);
        headImage = (ImageView) this.findViewById(R.id.headimgurl);
        headLayout = (ViewGroup) this.findViewById(R.id.head_layout);
        rootLayout = (ViewGroup) this.findViewById(R.id.root_layout);
        messageLayout = (ViewGroup) this.findViewById(R.id.message_layout);
        this.visitLayout = (ViewGroup) this.findViewById(R.id.visit_layout);
        transferLayout = (ViewGroup) this.findViewById(R.id.transfer_layout);

        infoTab = (MyRadioButton) this.findViewById(R.id.info);
        tabLine = this.findViewById(R.id.tab_line);
    }

    private void setListeners() {

        // Lets onLayoutChange bring the header back whenever the root layout grows at the bottom.
        rootLayout.addOnLayoutChangeListener(this);

        ((RadioGroup) findViewById(R.id.tab_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button to the tab index used by switchTab. The order 0–5 must
                // match switchTab's cases and the left-to-right slots the indicator is positioned
                // in.
                switch (checkedId) {
                    case R.id.info:
                        //信息
                        switchTab(0);
                        break;
                    case R.id.order:
                        //流水
                        switchTab(1);
                        break;
                    case R.id.lab:
                        //标签
                        switchTab(2);
                        break;
                    case R.id.like:
                        switchTab(3);
                        //关注

                        break;
                    case R.id.evaluate:
                        //评价
                        switchTab(4);
                        break;
                    case R.id.visit:
                        //记录
                        switchTab(5);
                        break;
                }
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with the "message" flag, so finishing is enough and no second chat screen
                // is stacked.
                if (fromMessage) {
                    finish();
                } else {
                    // Type 1 members get no chat, and nothing happens before the profile has
                    // loaded.
                    if (memberType != 1 && memberInfo != null) {
                        if (RongIM.getInstance() != null) {
                            // The "userinfo" cache holds a map from member number to UserInfo2. If
                            // it is absent, an empty map is used, so the first save creates it.
                            Object obj = CacheStore.read("userinfo", MemberActivity.this);
                            Map<String, UserInfo2> infoMap = new HashMap<>();
                            if (obj != null) {
                                infoMap = (Map<String, UserInfo2>) obj;
                            }
                            // Reuses an existing entry so fields not set below are kept; the
                            // avatar, id, name and remark are always overwritten with the freshly
                            // loaded values.
                            UserInfo2 userInfo2 = infoMap.get(memberInfo.memberNo);
                            if (userInfo2 == null) {
                                userInfo2 = new UserInfo2();
                            }
                            userInfo2.setAvatarUrl(memberInfo.headImageUrl);
                            userInfo2.setUserId(memberInfo.memberNo);
                            userInfo2.setName(memberInfo.name);
                            userInfo2.setRemark(memberInfo.realName);
                            infoMap.put(memberInfo.memberNo, userInfo2);
                            CacheStore.save("userinfo", infoMap, MemberActivity.this);

                            // Pushes the same id, name and avatar into the chat engine's user
                            // cache before the private chat opens, so the conversation shows
                            // current member details.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(memberInfo.memberNo, memberInfo.name, Uri.parse(memberInfo.headImageUrl)));
                            RongIM.getInstance().startPrivateChat(MemberActivity.this, memberInfo.memberNo, memberInfo.name);
                        } else {
                            // RongIM.getInstance() returned null, so no chat can be started; only
                            // a short toast is shown.
                            Toast.makeText(MemberActivity.this, "聊天引擎初始化失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        visitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberType != 1 && memberInfo != null) {
                    // visitData is cleared before VisitActivity opens, so the value read in
                    // onActivityResult comes only from this visit screen.
                    MemberShare.visitData = null;
                    MemberShare.memberInfo = memberInfo;
                    Intent intent = new Intent(MemberActivity.this, VisitActivity.class);
                    startActivityForResult(intent, RequestCodes.VISIT);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });

        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions this needs only memberNo from the intent, so it works
                // even before the profile has loaded.
                if (memberType != 1) {
                    Intent intent = new Intent(MemberActivity.this, TransferActivity.class);
                    intent.putExtra("memberno", memberNo);
                    startActivityForResult(intent, RequestCodes.TRANSFER);
                }
            }
        });
    }

    /**
     * Slides the indicator to tab sec, then hides the current fragment and shows or creates the
     * one for sec. Each tab's fragment is built once, with the employee info and member number as
     * arguments, and is afterwards only hidden and shown, so its state survives tab switches.
     */
    private void switchTab(final int sec) {
        int panW = screenWidth / 6;
        int lineW = DensityUtil.dp2px(this, 30.0F);
        // The screen is split into six equal slots and the line is centred in one. Example:
        // screenWidth 1080 gives panW 180; a 90 px line gives offset (180−90)/2 = 45; moving from
        // tab 0 to tab 2 animates from 45 to 2·180+45 = 405.
        float startLoc = currentTab * panW + (panW - lineW) / 2;
        float endLoc = sec * panW + (panW - lineW) / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabLine, "translationX", startLoc, endLoc);
        animator.setDuration(300);
        animator.start();
        // The fragment swap waits until the slide finishes, so the new content appears after the
        // indicator stops moving.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentTab = sec;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Null only before the first tab is shown.
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }
                switch (sec) {
                    case 0:
                        // Built lazily here, so it reads memberInfo as it is at the first visit;
                        // later changes to memberInfo are not pushed to a fragment that already
                        // exists.
                        if (infoFragment == null) {
                            infoFragment = new MemberInfoFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            d.putInt("type", memberType);
                            infoFragment.setArguments(d);
                            infoFragment.setMemberInfo(memberInfo);
                            infoFragment.setMode(memberType);
                            ft.add(R.id.content, infoFragment);
                        } else {
                            ft.show(infoFragment);
                        }
                        currentFragment = infoFragment;
                        break;
                    case 1:
                        if (orderFragment == null) {
                            orderFragment = new OrderFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            orderFragment.setArguments(d);
                            ft.add(R.id.content, orderFragment);
                        } else {
                            ft.show(orderFragment);
                        }
                        currentFragment = orderFragment;
                        break;
                    case 2:
                        if (labelFragment == null) {
                            labelFragment = new LabFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            labelFragment.setArguments(d);
                            // Passes the list object itself. loadMemberInfo replaces the labels
                            // field with a new list, so this fragment keeps whichever list existed
                            // when it was created.
                            labelFragment.setLabs(labels);
                            labelFragment.setActivity(MemberActivity.this);
                            labelFragment.setMemberInfo(memberInfo);
                            labelFragment.setReadOnly(memberType);
                            ft.add(R.id.content, labelFragment);
                        } else {
                            ft.show(labelFragment);
                        }
                        currentFragment = labelFragment;
                        break;
                    case 3:
                        //关注
                        if (likeFragment == null) {
                            likeFragment = new LikeFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            likeFragment.setArguments(d);
                            ft.add(R.id.content, likeFragment);
                        } else {
                            ft.show(likeFragment);
                        }
                        currentFragment = likeFragment;
                        break;
                    case 4:
                        if (evaluateFragment == null) {
                            evaluateFragment = new EvaluateFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            d.putInt("type", memberType);
                            evaluateFragment.setArguments(d);
                            ft.add(R.id.content, evaluateFragment);
                        } else {
                            ft.show(evaluateFragment);
                        }
                        currentFragment = evaluateFragment;
                        break;
                    case 5:
                        if (visitFragment == null) {
                            visitFragment = new VisitFragment();
                            Bundle d = new Bundle();
                            d.putSerializable("empinfo", empInfo);
                            d.putString("memberno", memberNo);
                            visitFragment.setArguments(d);
                            visitFragment.setMemberInfo(memberInfo);
                            ft.add(R.id.content, visitFragment);
                        } else {
                            ft.show(visitFragment);
                        }
                        currentFragment = visitFragment;
                        break;
                }
                // A single commit applies the hide and the add or show together.
                ft.commit();
            }
        });
    }


    /**
     * 设置头部视图隐藏
     *
     * @param isScrolled 为 true 时隐藏头部视图，否则显示
     */
    public void setHeadVisible(boolean isScrolled) {
        if (isScrolled) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Shows the header only when the bottom edge moved down; a shrinking or unchanged layout
        // leaves its visibility alone.
        if (bottom - oldBottom > 0) {
            setHeadVisible(false);
        }
    }

    //读取会员信息
    private void loadMemberInfo() {
        // Requests the profile for memberNo. On success it parses the "info" object into a new
        // MemberInfo, fills the header and rebuilds the label list from the "label" array. The
        // first parsing error skips the rest.
        MemberClient.getMemberInfo(this, empInfo, memberNo, new MemberClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    JSONObject info = res.getJSONObject("info");
                    memberInfo = new MemberInfo();
                    // These keys are read with getString, so any one missing throws JSONException.
                    // The catch below then leaves the header unfilled and no tab selected.
                    memberInfo.name = info.getString("name");
                    memberInfo.realName = info.getString("real_name");
                    memberInfo.mobile = info.getString("mobile");
                    memberInfo.grade = info.getString("grade");
                    memberInfo.chuzhi = info.getString("chuzhi");
                    memberInfo.jifen = info.getString("jifen");
                    memberInfo.birthday = info.getString("birthday");
                    memberInfo.storeName = info.getString("storename");
                    memberInfo.headImageUrl = info.getString("headimgurl");
                    memberInfo.card = info.getString("card");
                    memberInfo.memberNo = info.getString("memberno");
                    memberInfo.amount = info.getString("amount");
                    // Optional keys are read only if present, so an absent one leaves the
                    // MemberInfo default.
                    if (info.has("cardnumber")) {

                        memberInfo.cardNumber = info.getString("cardnumber");
                    }
                    if (info.has("cika")) {
                        memberInfo.cika = info.getString("cika");
                    }
                    if (info.has("charge")) {
                        memberInfo.charge = info.getString("charge");
                    }
                    if (info.has("group")) {
                        memberInfo.group = info.getString("group");
                    }
                    if (info.has("star")) {
                        memberInfo.star = info.getInt("star");
                    }


                    nameView.setText(memberInfo.name);
                    gradeView.setText("会员等级    " + memberInfo.grade);
                    chuzhiView.setText("￥" + memberInfo.chuzhi);
                    jifenView.setText(memberInfo.jifen);
                    amountView.setText("￥" + memberInfo.amount);

                    // A null, empty or "0" value is shown as the "none" placeholder text; any
                    // other value is shown as it is.
                    if (!TextUtils.isEmpty(memberInfo.cika)) {
                        if (memberInfo.cika.equals("0")) {
                            cikaView.setText("暂无");
                        } else {
                            cikaView.setText(memberInfo.cika);
                        }
                    } else {
                        cikaView.setText("暂无");
                    }

                    // Draws the avatar as a circle, using the given drawable as the placeholder.
                    GlideImageLoader.loadCircleImage(MemberActivity.this, memberInfo.headImageUrl, headImage, R.drawable.circle_profile_phone);

                    // Each element needs "id" and "name". The red, green and blue values are
                    // optional and are copied only when present.
                    JSONArray labs = res.getJSONArray("label");
                    labels = new ArrayList<LabTag>();
                    for (int i = 0; i < labs.length(); i++) {
                        JSONObject label = labs.getJSONObject(i);
                        LabTag tag = new LabTag();
                        tag.id = label.getString("id");
                        tag.name = label.getString("name");
                        if (label.has("red")) {
                            tag.red = label.getInt("red");
                        }
                        if (label.has("green")) {
                            tag.green = label.getInt("green");
                        }
                        if (label.has("blue")) {
                            tag.blue = label.getInt("blue");
                        }
                        labels.add(tag);
                    }
                    // Selecting the info tab runs the group's change listener, which calls
                    // switchTab(0). Placing this last means the info fragment is built only after
                    // memberInfo and labels are filled.
                    infoTab.setChecked(true);
                } catch (Exception ex) {
                    // The exception is only printed; the user sees no message.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. VisitActivity returns its data through MemberShare.visitData
        // rather than the result intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.VISIT) {//新增来访
                if (visitFragment != null) {
                    // If the visit tab was never opened there is no fragment to update, and the
                    // new visit is not added here.
                    visitFragment.addVisit(MemberShare.visitData);
                }
            } else if (requestCode == RequestCodes.VISIT_UPDATE) {
                if (visitFragment != null) {
                    visitFragment.updateVisit(MemberShare.visitData);
                }
            } else if (requestCode == RequestCodes.TRANSFER) {
                // A transfer finished in TransferActivity; this screen passes the member number
                // back to its own caller with RESULT_OK and closes.
                Intent d = new Intent();
                d.putExtra("memberno", memberNo);
                setResult(RESULT_OK, d);
                finish();
            }
        }
    }
}
