/*
 * Shows the employee's members and a second, public list in one ListView, and a QR code panel that
 * can be shared to WeChat chat or timeline. The selected state of the three tab TextViews decides
 * which adapter the list, the search box, item clicks and pull-to-refresh act on. Lists arrive
 * through MemberApi callbacks: member lists go through ContactSorter.indexContacts, and the public
 * list goes through sortContacts. The QR URL is fetched once and kept in qrcodeUrl. Claiming a
 * public entry, by item click or from the search screen's result, adds it to the member adapter
 * and drops it from the public one.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseFragment;

import cn.dmuzhi.www.superguide.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import info.SmsMarketingActivity;

import java.util.ArrayList;
import java.util.List;

import main.api.MemberApi;
import main.books.BooksSearchActivity;
import main.books.model.Member;
import main.books.model.MemberCache;
import main.books.ui.AuthorizationListAdapter;
import main.books.ui.MemberListAdapter;
import main.index.ContactSorter;
import main.view.SearchEditText;

import member.MemberActivity;

import net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.RequestCodes;
import common.model.EmployeeInfo;

import tools.loading.LoadingDialog;
import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.dialog.TipDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.PrefsUtil;
import tools.util.QrCodeGenerator;

/**
 * Acts as its own pull-to-refresh delegate; loading more is declined.
 */
public class BookListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private SearchEditText searchEdit;
    private TextView memberTab; //会员
    private TextView memberSearchTab; //会员查找
    private TextView qrcodeTab; //二维码

    private LinearLayout bookLayout;
    private LinearLayout qrcodeLayout;
    private LinearLayout partnerLayout;
    private LinearLayout momentsLayout;
    private ImageView qrcodeImage;
    private MemberListAdapter memberAdapter;
    private AuthorizationListAdapter bookAdapter;
    private IWXAPI wxApi;

    /**
     * Stays empty until a fetch returns a non-empty URL; selectTab and shareToWx test it with
     * TextUtils.isEmpty to decide whether to fetch first.
     */
    private String qrcodeUrl;

    /**
     * Puts the employee in the fragment arguments under "empinfo", so a framework-recreated
     * instance gets the same data.
     */
    public static BookListFragment newInstance(EmployeeInfo info) {
        BookListFragment listFragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("empinfo", info);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup in initViews and initEmptyView goes through rootView, so it must be
        // inflated here before onActivityCreated runs.
        rootView = inflater.inflate(R.layout.books_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The WeChat API handle is used only by shareToWx.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        // Both adapters must exist before initViews, which attaches memberAdapter to the list at
        // once.
        memberAdapter = new MemberListAdapter(getActivity(), empInfo);
        bookAdapter = new AuthorizationListAdapter(getActivity());
        initViews();
        initListeners();

        // The first load shows the loading dialog rather than the refresh header.
        loadMembers(true);
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.listview_refresh);
        listView = rootView.findViewById(R.id.listview);
        searchEdit = rootView.findViewById(R.id.search_edit);
        memberTab = rootView.findViewById(R.id.member);
        memberSearchTab = rootView.findViewById(R.id.member_sea);
        qrcodeTab = rootView.findViewById(R.id.share_to_qrcode);
        bookLayout = rootView.findViewById(R.id.layout_book);
        qrcodeLayout = rootView.findViewById(R.id.layout_qcode);
        partnerLayout = rootView.findViewById(R.id.layout_hy);
        momentsLayout = rootView.findViewById(R.id.layout_pyq);
        qrcodeImage = rootView.findViewById(R.id.iv_qcode);

        // The member tab starts selected, so tapping it first does nothing in selectTab; search,
        // item clicks and refresh all treat the member list as current.
        memberTab.setSelected(true);

        listView.setAdapter(memberAdapter);
        initEmptyView();
    }
    private void initEmptyView(){
        // A fresh empty layout is inflated on every call; only the wrapping FrameLayout is reused.
        View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,null,false);
        // On the first call the empty layout is wrapped in a full-size FrameLayout. That frame is
        // added to the group found by getTopParent and registered as the list's empty view, so
        // ListView shows it whenever the adapter has no items. Later calls reuse that frame and
        // swap its child.
        if(listView.getEmptyView() == null){
            FrameLayout frameLayout = new FrameLayout(listView.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            viewEmpty.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(viewEmpty);
            viewEmpty.setVisibility(View.VISIBLE);
            ViewGroup parent = (ViewGroup) listView.getParent();
            ((ViewGroup)getTopParent(parent)).addView(frameLayout);
            listView.setEmptyView(frameLayout);
        }else{
            FrameLayout frameLayout = (FrameLayout) listView.getEmptyView();
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(viewEmpty);
        }
    }
    /**
     * Returns the group's parent when that parent is a ViewGroup, else the group itself. For list
     * -> frame -> root, called with frame, it returns root.
     */
    private ViewGroup getTopParent(ViewGroup viewGroup){
        if(viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup){
            viewGroup = (ViewGroup) viewGroup.getParent();
            getTopParent(viewGroup);
            return viewGroup;
        }else{
            return viewGroup;
        }
    }
    private void initListeners() {
        // Pull-down calls onBGARefreshLayoutBeginRefreshing on this fragment.
        refreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的样式
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        memberTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab indexes 0, 1 and 2 are the member, public-list and QR branches of selectTab.
                selectTab(0);
            }
        });
        memberSearchTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        qrcodeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen reads the current list from the static MemberCache. Count 0
                // marks the member list; any other selected tab hands over the public list with
                // count 1.
                if (memberTab.isSelected()) {
                    MemberCache.members = memberAdapter.getMembers();
                    MemberCache.count = 0;
                } else {
                    MemberCache.members = bookAdapter.getMembers();
                    MemberCache.count = 1;
                }
                Intent intent = new Intent(getActivity(), BooksSearchActivity.class);
                // Request code 888 is matched in onActivityResult to take the claimed entry back.
                startActivityForResult(intent, 888);
                // Zero animation resources make the search screen open without a transition.
                getActivity().overridePendingTransition(0, 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen is started through the host activity, so its result goes to
                // the activity's onActivityResult, not this fragment's.
                if (memberTab.isSelected()) {
                    Member member = (Member) memberAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), MemberActivity.class);
                    intent.putExtra("memberno", member.memberNo);
                    getActivity().startActivityForResult(intent, RequestCodes.MEMBER_DETAIL);
                } else if (memberSearchTab.isSelected()) {
                    // On the public list a tap asks for confirmation before claiming; a null item
                    // is ignored.
                    Object obj = bookAdapter.getItem(position);
                    if (obj != null)
                        confirmJoin((Member) obj);
                }
            }
        });
        partnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scene 1 becomes a chat-session share and 2 a timeline share in shareToWx.
                shareToWx(1);
            }
        });
        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWx(2);
            }
        });
    }
    /**
     * Removes only the first member whose memberNo equals no from the member adapter's list, then
     * refreshes; nothing changes when no entry matches.
     */
    public void removeBookByNo(String no){
        ArrayList<Member> list = memberAdapter.getMembers();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).memberNo.equals(no)){
                list.remove(i);
                memberAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * 选择面板
     */
    private void selectTab(int position) {
        // Each branch does nothing if its tab is already selected, so repeated taps never reload.
        // A list tab whose adapter is empty triggers a first load; otherwise the adapter is just
        // swapped in. A list that loaded with zero entries is therefore fetched again on every
        // return to its tab.
        if (position == 0) {
            if (!memberTab.isSelected()) {
                memberTab.setSelected(true);
                qrcodeTab.setSelected(false);
                memberSearchTab.setSelected(false);

                bookLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.GONE);
                if (memberAdapter.getCount() == 0)
                    loadMembers(true);
                else
                    listView.setAdapter(memberAdapter);
            }
        } else if (position == 1) {
            if (!memberSearchTab.isSelected()) {
                memberTab.setSelected(false);
                qrcodeTab.setSelected(false);
                memberSearchTab.setSelected(true);

                bookLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.GONE);
                if (bookAdapter.getCount() == 0)
                    loadBooks(true);
                else
                    listView.setAdapter(bookAdapter);
            }
        } else if (position == 2) {
            if (!qrcodeTab.isSelected()) {
                memberTab.setSelected(false);
                memberSearchTab.setSelected(false);
                qrcodeTab.setSelected(true);

                bookLayout.setVisibility(View.GONE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                // The QR code is fetched once; later visits redraw it from the cached URL.
                if (TextUtils.isEmpty(qrcodeUrl))
                    fetchQrcode(0);
                else
                    showQrcode();
            }
        }
    }

    /**
     * 获取二维码
     */
    private void fetchQrcode(final int sign) {
        // The sign says what to do once the URL arrives: 0 draws it, while 1 and 2 resume the
        // WeChat share with that scene.
        LoadingDialog.show(getActivity(), "载入中...", true);
        String s = String.format("{\"Interface\":\"DevelopCustomerQrcode\",\"ticket\":\"%s\"}", empInfo.getTicket());

        ApiClient.submitJson(getActivity(), s, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String url = data.getString("qrcode_url");
                    // An empty URL only shows a toast and leaves qrcodeUrl empty, so the next tap
                    // fetches again. A missing key throws JSONException, which is printed;
                    // onFinished still closes the dialog.
                    if (TextUtils.isEmpty(url))
                        Toast.makeText(getActivity(), "贵公司暂未上传二维码", Toast.LENGTH_SHORT).show();
                    else {
                        qrcodeUrl = url;
                        // shareToWx is reached here only with a non-empty qrcodeUrl, so it shares
                        // directly instead of fetching again.
                        if (sign == 0) {
                            showQrcode();
                        } else if (sign == 1) {
                            shareToWx(1);
                        } else if (sign == 2) {
                            shareToWx(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void showQrcode() {
        // createQrBitmap returns null when encoding fails; the ImageView is then left without an
        // image.
        qrcodeImage.setImageBitmap(createQrBitmap(qrcodeUrl));
    }

    /**
     * Without a URL the share waits for fetchQrcode, which calls back here with the same scene.
     * Scene 1 maps to a chat session; any other value maps to the timeline.
     */
    private void shareToWx(int scene) {
        if (TextUtils.isEmpty(qrcodeUrl))
            fetchQrcode(scene);
        else {
            // WeChat is checked before any bitmap is built, so a missing client costs only a
            // toast.
            if (!SmsMarketingActivity.isWeChatInstalled(getActivity())) {
                Toast.makeText(getActivity(), "您没有安装微信！", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bmp = createQrBitmap(qrcodeUrl);
            WXImageObject imgObj = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // A 150x150 thumbnail is scaled from the 600x600 code before the full bitmap is
            // recycled. The scaled copy must exist first, because the source is unusable after
            // recycle.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current time in milliseconds.
            req.transaction = buildTransactionId("img");
            req.message = msg;
            req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    private String buildTransactionId(String type) {
        // A null type yields the bare millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes content as a 600x600 QR bitmap. Any exception is printed and null is returned, so
     * callers can receive null.
     */
    private Bitmap createQrBitmap(String content) {
        Bitmap bmp = null;
        try {
            bmp = QrCodeGenerator.encodeQrBitmap(content, 600, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * isFirstLoad decides the progress UI: a loading dialog for the first load, the
     * pull-to-refresh header otherwise. onFinished ends the one that was used.
     */
    private void loadMembers(final boolean isFirstLoad) {
        if (isFirstLoad) {
            LoadingDialog.show(getActivity(), "载入中...", true);
        }
        MemberApi.loadMembers(getActivity(), empInfo, new MemberApi.MemberListCallback() {
            @Override
            public void onSuccess(List<Member> list) {
                // Member lists always pass through indexContacts, here and on every later
                // member-list update.
                List<Member> members = ContactSorter.indexContacts(list);
                memberAdapter.setMembers(members);
                listView.setAdapter(memberAdapter);
            }

            @Override
            public void onFinished() {
                if (isFirstLoad)
                    LoadingDialog.dismiss();
                else
                    refreshLayout.endRefreshing(); // 结束刷新
            }
        });
    }

    private void loadBooks(final boolean isFirstLoad) {
        if (isFirstLoad) {
            LoadingDialog.show(getActivity(), "载入中...", true);
        }
        MemberApi.loadPublicMembers(getActivity(), empInfo, new MemberApi.MemberListCallback() {
            @Override
            public void onSuccess(List<Member> list) {
                // The public list is ordered with sortContacts, both here and after a claim from
                // search.
                List<Member> members = ContactSorter.sortContacts(list);
                bookAdapter.setMembers(members);
                listView.setAdapter(bookAdapter);
                // The tip is offered after every successful public-list load; showWxFansTip itself
                // decides whether to show it.
                showWxFansTip();
            }

            @Override
            public void onFinished() {
                if (isFirstLoad)
                    LoadingDialog.dismiss();
                else
                    refreshLayout.endRefreshing(); // 结束刷新
            }
        });
    }

    // 下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Any state other than the member tab selected reloads the public list.
        if (memberTab.isSelected())
            loadMembers(false);
        else
            loadBooks(false);
    }

    // 上拉加载更多，不启用
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the footer never starts loading.
        return false;
    }

    private void confirmJoin(final Member member) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setDialogTitle("我要占（" + member.name + "）会员为已有，做好服务？");
        dialog.setOnConfirmListener(new OnDialogResultListener() {
            @Override
            public void onResult(int buttonIndex, Object obj) {
                // The listener ignores buttonIndex and claims on any confirm result.
                LoadingDialog.show(getActivity(), "会员收入中...", true);
                MemberApi.addMember(getActivity(), empInfo, member.memberNo, new MemberApi.MemberOpCallback() {
                    @Override
                    public void onSuccess() {
                        // Only on success is the member appended, the member list re-indexed and
                        // the entry removed from the public adapter; a failure leaves both lists
                        // unchanged.
                        ArrayList<Member> list = memberAdapter.getMembers();
                        list.add(member);
                        List<Member> newMembers = ContactSorter.indexContacts(list);
                        memberAdapter.setMembers(newMembers);
                        bookAdapter.removeMember(member);
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
        // The width is adjusted after show().
        DialogUtils.setBottomSheetWidth(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so a cancelled search changes nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 888) {
            // The "book" extra is the entry claimed on the search screen. It is added to the
            // member list, and the public entry with the same memberNo is dropped.
            Member book = (Member) data.getSerializableExtra("book");
            //添加到会员库
            ArrayList<Member> list = memberAdapter.getMembers();
            list.add(book);
            List<Member> newMembers = ContactSorter.indexContacts(list);
            memberAdapter.setMembers(newMembers);
            //从授权库里面删除
            ArrayList<Member> boks = new ArrayList<>();
            boks.addAll(bookAdapter.getMembers());
            for (Member member : boks) {
                if (member.memberNo.equals(book.memberNo)) {
                    boks.remove(member);
                    break;
                }
            }
            List<Member> books = ContactSorter.sortContacts(boks);
            bookAdapter.setMembers(books);
        }
    }

    private void showWxFansTip() {
        // The "isWxTheOne" preference defaults to true. It turns false only when the tip's button
        // is clicked, so the tip comes back after each public-list load until then.
        boolean isWxTheOne = PrefsUtil.getBoolean(getContext(), "isWxTheOne", true);
        if (isWxTheOne) {
            TipDialog tipDialog = new TipDialog(getActivity(), R.style.VersionAlert);
            String title = "微信粉丝实时互动";
            String tip = "●  上万个企业正在与微信粉丝实时互动\n\n●  微信粉丝活跃度大幅度提升\n\n●  不错的微信公众号运营工具\n\n●  电脑进入后台www.backend.example授权\n      绑定，一分钟搞定；免费拥有微商城";
            tipDialog.setTip(R.drawable.img_msg_tip_top, title, tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsUtil.putBoolean(getContext(), "isWxTheOne", false);
                }
            });
            tipDialog.show();
            DialogUtils.setDialogWidth(tipDialog);

        }
    }
}
