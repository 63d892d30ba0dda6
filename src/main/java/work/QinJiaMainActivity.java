/*
 * Shows leave requests in one list, split by two scopes (waitTab and myTab) and three status
 * radios, for six combinations, each with its own cached list. A change of scope or radio goes
 * through switchTab. It slides the tab indicator, and when the slide ends it either shows the
 * cached list or starts a pull-to-refresh if that list is empty. The refresh callback builds a
 * JSON request from the current selection and parses the reply into LeaveDetail items. It stores
 * them in the matching cache and puts them on screen only if that selection is still active. The
 * create and detail screens are started for a result, and their LeaveDetail comes back through the
 * static RequestCodes.cachedLeaveDetail.
 */
package work;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import app.config.RequestCodes;

import java.util.ArrayList;

import main.view.MyRadioButton;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

import work.adapter.LeaveApprovalAdapter;
import work.model.LeaveDetail;

/**
 * Implements the refresh delegate so that refreshLayout.beginRefreshing(), whether from a pull or
 * from code, runs onBGARefreshLayoutBeginRefreshing.
 */
public class QinJiaMainActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView waitTab;
    private TextView myTab;
    private ViewGroup createButton;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private RadioGroup tabGroup;
    private MyRadioButton trialRadio;
    private MyRadioButton acceptRadio;
    private MyRadioButton rejectRadio;
    private View tabLine;

    private LeaveApprovalAdapter adapter;

    /**
     * An empty cached list counts as not loaded. switchTab calls refreshLayout.beginRefreshing() for it instead
     * of showing it.
     */
    private ArrayList<LeaveDetail> trialItems = new ArrayList<>();
    /**
     * One cache per scope and radio: the unprefixed lists belong to waitTab and the my-prefixed
     * ones to myTab. A successful load replaces a cache whole instead of appending to it.
     */
    private ArrayList<LeaveDetail> acceptItems = new ArrayList<>();
    private ArrayList<LeaveDetail> rejectItems = new ArrayList<>();
    private ArrayList<LeaveDetail> myTrialItems = new ArrayList<>();
    private ArrayList<LeaveDetail> myAcceptItems = new ArrayList<>();
    private ArrayList<LeaveDetail> myRejectItems = new ArrayList<>();

    /**
     * Indicator position, 0 to 2, that the next slide starts from. It is updated only when a slide
     * finishes, in onAnimationEnd.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_qinjia_layout);
        initBackButton();
        initViews();
        bindListeners();
        // Checking trialRadio fires the RadioGroup listener set in bindListeners, which runs
        // switchTab and, with every cache empty, starts the first load. It must therefore come
        // after bindListeners.
        trialRadio.performClick();
    }

    public void initViews() {
        waitTab = (TextView) findViewById(R.id.wait);
        myTab = (TextView) findViewById(R.id.my);
        // myTab starts selected, so the first load uses the getQinJiaMy interface.
        myTab.setSelected(true);
        createButton = (ViewGroup) findViewById(R.id.create);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        trialRadio = (MyRadioButton) findViewById(R.id.trial);
        acceptRadio = (MyRadioButton) findViewById(R.id.accept);
        rejectRadio = (MyRadioButton) findViewById(R.id.reject);
        tabLine = findViewById(R.id.tab_line);
        // empInfo is inherited from BaseActivity2 and also supplies the ticket for every request.
        adapter=new LeaveApprovalAdapter(this,empInfo);
        listView.setAdapter(adapter);
        // The ListView shows this empty view whenever the adapter has no items.
        showEmptyView();
    }

    private void showEmptyView() {
        final View emptyView= LayoutInflater.from(this).inflate(R.layout.layout_empty,null,false);
        // The first call wraps the inflated layout in a new FrameLayout and adds it to the group
        // found by getRootGroup for the list's parent. Later calls reuse that wrapper and swap in
        // a fresh inflation. The -1 sizes are MATCH_PARENT.
        if (listView.getEmptyView() == null) {
            final FrameLayout frameLayout = new FrameLayout(listView.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            frameLayout.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            getRootGroup((ViewGroup) listView.getParent()).addView(frameLayout);
            listView.setEmptyView(frameLayout);
        } else {
            FrameLayout lv = (FrameLayout) listView.getEmptyView();
            lv.removeAllViews();
            lv.setVisibility(View.VISIBLE);
            lv.addView(emptyView);
        }
    }

    // Returns the group's direct parent if it is a ViewGroup, otherwise the group itself;
    // the result of the recursive call is not used.
    private ViewGroup getRootGroup(ViewGroup group) {
        ViewGroup parent;
        if (group.getParent() != null && group.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) group.getParent();
            getRootGroup(parent);
        } else {
            parent = group;
        }
        return parent;
    }

    /**
     * Attaches listeners to fields set in initViews, so it has to run after initViews.
     */
    public void bindListeners() {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder holder = new BGAMoocStyleRefreshViewHolder(this, true);
        holder.setUltimateColor(R.color.custom_imoocstyle);
        holder.setOriginalImage(R.drawable.dmz_gray_logo);
        holder.setSpringDistanceScale(0.2f);
        holder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(holder);

        waitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the scope that is already selected does nothing, so it neither
                // re-animates nor reloads. Otherwise the current radio is passed on, so the same
                // status is shown for the new scope.
                if (!waitTab.isSelected()) {
                    waitTab.setSelected(true);
                    myTab.setSelected(false);
                    switchTab(tabGroup.getCheckedRadioButtonId());
                }
            }
        });

        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myTab.isSelected()) {
                    myTab.setSelected(true);
                    waitTab.setSelected(false);
                    switchTab(tabGroup.getCheckedRadioButtonId());
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires on every check change, including the performClick in onCreate.
                switchTab(checkedId);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(QinJiaMainActivity.this,QinJiaCreateActivity.class);
                startActivityForResult(intent,RequestCodes.REQUEST_CREATE);
            }
        });

        // Called by the adapter after it acts on an item. The item is removed by equality from the
        // wait-scope pending cache, and that cache is shown again.
        adapter.setListener(new LeaveApprovalAdapter.OnItemActionListener() {
            @Override
            public void onAction(LeaveDetail info) {
                trialItems.remove(info);
                adapter.setItems(trialItems);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item goes to the detail screen as the "info" extra. Its changed copy
                // returns through cachedLeaveDetail in onActivityResult.
                LeaveDetail info = adapter.getItemAt(position);
                Intent intent=new Intent(QinJiaMainActivity.this,QinJiaDetailActivity.class);
                intent.putExtra("info",info);
                startActivityForResult(intent,RequestCodes.REQUEST_DETAIL);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Stays empty if no radio is checked.
        String data="";
        if(waitTab.isSelected()){
            if(trialRadio.isChecked()){
                // The Interface picks the scope and flag 0, 1 and 2 pick pending, accepted and
                // rejected. For example, myTab with acceptRadio sends getQinJiaMy with flag 1.
                data= String.format("{\"Interface\":\"getQinJiaTrial\",\"ticket\":\"%s\",\"flag\":\"0\"}", empInfo.getTicket());
            }else if(acceptRadio.isChecked()){
                data= String.format("{\"Interface\":\"getQinJiaTrial\",\"ticket\":\"%s\",\"flag\":\"1\"}", empInfo.getTicket());
            }else if(rejectRadio.isChecked()){
                data= String.format("{\"Interface\":\"getQinJiaTrial\",\"ticket\":\"%s\",\"flag\":\"2\"}", empInfo.getTicket());
            }
        }else{
            if(trialRadio.isChecked()){
                data= String.format("{\"Interface\":\"getQinJiaMy\",\"ticket\":\"%s\",\"flag\":\"0\"}", empInfo.getTicket());
            }else if(acceptRadio.isChecked()){
                data= String.format("{\"Interface\":\"getQinJiaMy\",\"ticket\":\"%s\",\"flag\":\"1\"}", empInfo.getTicket());
            }else if(rejectRadio.isChecked()){
                data= String.format("{\"Interface\":\"getQinJiaMy\",\"ticket\":\"%s\",\"flag\":\"2\"}", empInfo.getTicket());
            }
        }
        // The selection is captured at send time because the user can switch scope or radio before
        // the reply arrives.
        final boolean requestWait=waitTab.isSelected();
        final int requestChecked=tabGroup.getCheckedRadioButtonId();
        ApiClient.submitJson(this, data, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // getJSONArray, getString and getInt throw if a key is missing. The catch
                    // below then drops the whole reply, leaving the cache and the list as they
                    // were.
                    JSONArray jsonArray=json.getJSONArray("data");
                    ArrayList<LeaveDetail> items=new ArrayList<>();
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject obj=jsonArray.getJSONObject(i);
                        LeaveDetail bean=new LeaveDetail();
                        bean.id=obj.getString("id");
                        bean.headImgUrl=obj.getString("headimgurl");
                        bean.name=obj.getString("name");
                        bean.flag=obj.getInt("flag");
                        bean.reason=obj.getString("reason");
                        bean.type=obj.getString("type");
                        bean.hour=obj.getString("hour");
                        bean.startTime=obj.getString("starttime");
                        bean.endTime=obj.getString("endtime");
                        // The scope and radio are those selected when the request was sent.
                        if(requestWait){
                            if(requestChecked==R.id.trial){
                                // Only pending items in the wait scope are marked approvable.
                                // listType is 0 for the wait scope and 1 for the my scope.
                                bean.approvable=1;
                            }
                        }
                        bean.listType=requestWait?0:1;
                        items.add(bean);
                    }

                    // The parsed list replaces the cache for the captured combination, even if it
                    // is empty. An empty reply leaves that cache empty, so the combination is
                    // loaded again on its next visit.
                    if(requestWait){
                        if(requestChecked==R.id.trial){
                            trialItems=items;
                        }else if(requestChecked==R.id.accept){
                            acceptItems=items;
                        }else if(requestChecked==R.id.reject){
                            rejectItems=items;
                        }
                    }else{
                        if(requestChecked==R.id.trial){
                            myTrialItems=items;
                        }else if(requestChecked==R.id.accept){
                            myAcceptItems=items;
                        }else if(requestChecked==R.id.reject){
                            myRejectItems=items;
                        }
                    }

                    // Shown only if that combination is still selected.
                    if(waitTab.isSelected()==requestWait&&tabGroup.getCheckedRadioButtonId()==requestChecked){
                        adapter.setItems(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Stops the refresh indicator whether or not the reply parsed.
                refreshLayout.endRefreshing();
                // A combination switched to while this request ran could not start its own load.
                int checked=tabGroup.getCheckedRadioButtonId();
                if(waitTab.isSelected()!=requestWait||checked!=requestChecked){
                    // Picks the cache for the selection now on screen. Any id other than trial or
                    // accept maps to the reject cache, so wait scope with accept checked gives
                    // acceptItems.
                    ArrayList<LeaveDetail> shown=waitTab.isSelected()
                            ?(checked==R.id.trial?trialItems:checked==R.id.accept?acceptItems:rejectItems)
                            :(checked==R.id.trial?myTrialItems:checked==R.id.accept?myAcceptItems:myRejectItems);
                    // beginRefreshing calls onBGARefreshLayoutBeginRefreshing again, which now
                    // builds its request from the new selection.
                    if(shown.size()==0){
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false means no load-more is started.
        return false;
    }

    private void switchTab(final int checkedId){
        // The screen is split into three equal tab slots, and the 80dp indicator is centred in
        // each one (integer division). For example, screenWidth 1080 and lineW 240 give width 360
        // and offset 60, so a move from tabIndex 0 to accept slides from 60 to 420.
        int width = screenWidth / 3;
        int lineW = DensityUtil.dp2px(this, 80);
        ObjectAnimator animator;
        if (checkedId==R.id.trial) {
            animator = ObjectAnimator.ofFloat(tabLine, "translationX",
                    new float[]{tabIndex*width + (width - lineW) / 2,0*width + (width - lineW) / 2});
        } else if(checkedId==R.id.accept){
            animator = ObjectAnimator.ofFloat(tabLine, "translationX",
                    new float[]{tabIndex*width + (width - lineW) / 2,1*width + (width - lineW) / 2});
        }else{
            animator = ObjectAnimator.ofFloat(tabLine, "translationX",
                    new float[]{tabIndex*width + (width - lineW) / 2,2*width + (width - lineW) / 2});
        }
        animator.setDuration(300);
        animator.start();

        // Adding the listener straight after start() still catches the end, which comes after the
        // 300ms run.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The scope is read when the slide ends, not at the click, while checkedId is the
                // one passed in.
                if(waitTab.isSelected()){
                    if(checkedId==R.id.trial){
                        tabIndex=0;
                        // An empty cache counts as not loaded. beginRefreshing leads to
                        // onBGARefreshLayoutBeginRefreshing, which fills this cache and shows it.
                        if(trialItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(trialItems);
                        }
                    }else if(checkedId==R.id.accept){
                        tabIndex=1;
                        if(acceptItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(acceptItems);
                        }
                    }else if(checkedId==R.id.reject){
                        tabIndex=2;
                        if(rejectItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(rejectItems);
                        }
                    }
                }else{
                    if(checkedId==R.id.trial){
                        tabIndex=0;
                        if(myTrialItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(myTrialItems);
                        }
                    }else if(checkedId==R.id.accept){
                        tabIndex=1;
                        if(myAcceptItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(myAcceptItems);
                        }
                    }else if(checkedId==R.id.reject){
                        tabIndex=2;
                        if(myRejectItems.size()==0){
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(myRejectItems);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the caches and the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode==RequestCodes.REQUEST_CREATE) {
                // cachedLeaveDetail is handed over through a static field. It goes to the front of the
                // my-scope pending list, so that list is no longer empty and is not reloaded on
                // its next visit.
                myTrialItems.add(0,RequestCodes.cachedLeaveDetail);
                // The new request is shown at once only while my scope with pending is on screen.
                // Otherwise it appears on the next visit to that combination.
                if(myTab.isSelected()&&tabGroup.getCheckedRadioButtonId()==R.id.trial){
                    adapter.setItems(myTrialItems);
                }
                // Cleared so that a later result cannot pick up the same object again.
                RequestCodes.cachedLeaveDetail=null;
            }else if(requestCode==RequestCodes.REQUEST_DETAIL){
                // Hands the returned item to the adapter's current list, then clears the static
                // field as in the create case.
                adapter.updateItem(RequestCodes.cachedLeaveDetail);
                RequestCodes.cachedLeaveDetail=null;
            }
        }
    }
}
