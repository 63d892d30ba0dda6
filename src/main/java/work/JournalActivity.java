/*
 * Shows journal entries in a list split two ways: by the "my self" and "my take" tabs, which are
 * tracked through each view's selected state, and by the uncommented and commented radios. Each of
 * the four combinations keeps its own cached list. A switch slides an indicator line, and when the
 * slide ends the matching cache is shown, or a pull-to-refresh starts if it is empty. A refresh
 * posts a JSON request built from the current selection and fills the cache for the selection
 * captured when it was sent. Results from the create and detail screens come back through
 * onActivityResult, which inserts or removes rows.
 */
package work;

import session.UserSession;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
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

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

import work.adapter.ReviewAdapter;
import work.model.StatusInfo;

import java.util.ArrayList;

public class JournalActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private TextView mySelfTab, myTakeTab;
    private ViewGroup createButton;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private ReviewAdapter adapter;
    private RadioGroup tabGroup;
    private MyRadioButton uncommentedRadio, commentedRadio;
    private View tabLine;

    // Cached lists per combination of "my self / my take" and "uncommented / commented"
    private ArrayList<StatusInfo> mySelfUncommented = new ArrayList<>();
    /**
     * An empty list counts as not loaded: animateTabLine and onFinished start a refresh for any
     * combination whose list has size zero, so a combination the server returns empty is fetched
     * again on every switch to it.
     */
    private ArrayList<StatusInfo> mySelfCommented = new ArrayList<>();
    private ArrayList<StatusInfo> myTakeUncommented = new ArrayList<>();
    private ArrayList<StatusInfo> myTakeCommented = new ArrayList<>();

    /**
     * Slot of the indicator line, 0 for uncommented and 1 for commented; it is written only when a
     * slide ends and is the start point of the next slide.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_rizhi_layout);
        
        initBackButton();
        
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        bindListeners();
        // When this click changes the checked radio, the group listener runs animateTabLine, and
        // the empty cache then triggers the first refresh.
        uncommentedRadio.performClick();
    }

    public void initViews()
    {
        mySelfTab = (TextView) findViewById(R.id.myself);
        // Marking "my self" selected here sets the default owner; the refresh and animation code
        // read this selected state instead of a separate field.
        mySelfTab.setSelected(true);
        myTakeTab = (TextView) findViewById(R.id.mytake);
        createButton = (ViewGroup) findViewById(R.id.create);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        uncommentedRadio = (MyRadioButton) findViewById(R.id.uncomment);
        commentedRadio = (MyRadioButton) findViewById(R.id.commented);
        tabLine = findViewById(R.id.tab_line);

        adapter = new ReviewAdapter(this);
        listView.setAdapter(adapter);
        showEmptyView();
    }

    /**
     * Inflates a new empty view on every call; the first call wraps it in a FrameLayout attached
     * beside the list, and later calls only swap the frame's contents.
     */
    private void showEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        if (listView.getEmptyView() == null) {
            FrameLayout emptyFrameLayout = new FrameLayout(listView.getContext());
            emptyFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            emptyFrameLayout.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            // Passing the list's parent yields that parent's own parent, or the list's parent
            // itself when it has no ViewGroup parent, so the frame is added one level above the
            // list's container.
            ViewGroup parent = getRootParent((ViewGroup) listView.getParent());
            parent.addView(emptyFrameLayout);
            // From here on the ListView switches between itself and this frame depending on
            // whether the adapter has items.
            listView.setEmptyView(emptyFrameLayout);
        } else {
            FrameLayout emptyFrameLayout = (FrameLayout) listView.getEmptyView();
            emptyFrameLayout.removeAllViews();
            emptyFrameLayout.setVisibility(View.VISIBLE);
            emptyFrameLayout.addView(emptyView);
        }
    }

    // Returns the parent of the given group (the recursive result is not used)
    private ViewGroup getRootParent(ViewGroup viewGroup) {
        ViewGroup parent = viewGroup;
        // A group without a ViewGroup parent is returned unchanged.
        if (viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) viewGroup.getParent();
            getRootParent(parent);
        }
        return parent;
    }

    public void bindListeners()
    {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        mySelfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A click on the tab that is already selected does nothing. Otherwise
                // animateTabLine runs with the currently checked radio; the line then slides from
                // its slot back to the same slot, and the list for the new owner is loaded when
                // that slide ends.
                if (!mySelfTab.isSelected()) 
                {
                    mySelfTab.setSelected(true);
                    myTakeTab.setSelected(false);
                    int checkedId = tabGroup.getCheckedRadioButtonId();
                    animateTabLine(checkedId);
                }
            }
        });
        myTakeTab.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view)
            {
                if (!myTakeTab.isSelected())
                {
                    mySelfTab.setSelected(false);
                    myTakeTab.setSelected(true);
                    int checkedId = tabGroup.getCheckedRadioButtonId();
                    animateTabLine(checkedId);
                }
            }
        });

        // The second argument is the id of the newly checked radio, which animateTabLine compares
        // against R.id.uncomment and R.id.commented.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                animateTabLine(i);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JournalActivity.this, JournalCreateActivity.class);
                // The new entry is picked up in onActivityResult under this request code.
                startActivityForResult(intent, RequestCodes.JOURNAL_CREATE_REQUEST);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
                StatusInfo item = adapter.getItemAt(position);
                Intent intent = new Intent(JournalActivity.this, JournalDetailActivity.class);
                // The position is sent along so that the detail screen can return it and the same
                // row can be removed from the adapter.
                intent.putExtra("id", item.code);
                intent.putExtra("position", position);
                startActivityForResult(intent, RequestCodes.JOURNAL_DETAIL_REQUEST);
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout)
    {
        // The string stays empty if neither radio is checked.
        String json = "";

        // The tab chooses the interface name and the radio sets flag to 0 for uncommented or 1 for
        // commented, giving four possible requests.
        if (mySelfTab.isSelected()) 
        {
            if (uncommentedRadio.isChecked())
            {
                json = String.format("{\"Interface\":\"getMySelfJournal\",\"ticket\":\"%s\",\"flag\":\"0\"}", UserSession.getTicket());
            } else if (commentedRadio.isChecked())
            {
                json = String.format("{\"Interface\":\"getMySelfJournal\",\"ticket\":\"%s\",\"flag\":\"1\"}", UserSession.getTicket());
            }
        } else
        {
            if (uncommentedRadio.isChecked()) 
            {
                json = String.format("{\"Interface\":\"getMyTakeJournal\",\"ticket\":\"%s\",\"flag\":\"0\"}", UserSession.getTicket());
            } else if (commentedRadio.isChecked()) 
            {
                json = String.format("{\"Interface\":\"getMyTakeJournal\",\"ticket\":\"%s\",\"flag\":\"1\"}", UserSession.getTicket());
            }
        }

        // The selection is copied now because the callback runs later, after the user may have
        // switched tabs or radios.
        final boolean requestMySelf = mySelfTab.isSelected();
        final boolean requestUncommented = uncommentedRadio.isChecked();
        final boolean requestCommented = commentedRadio.isChecked();

        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try 
                {
                    // A missing key or a value of the wrong type throws before any cache is
                    // assigned, so the catch below leaves the caches and the adapter unchanged.
                    JSONArray dataArray = response.getJSONArray("data");
                    ArrayList<StatusInfo> infoList = new ArrayList<>();

                    for (int i = 0; i < dataArray.length(); i++) 
                    {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        StatusInfo item = new StatusInfo();
                        item.code = jsonObject.getString("id");
                        item.subtitle = jsonObject.getString("headimgurl");
                        item.title = jsonObject.getString("name");
                        item.level = jsonObject.getInt("flag");
                        item.iconUrl = jsonObject.getString("time");
                        item.link = jsonObject.getString("type");
                        infoList.add(item);
                    }

                    // The target cache is chosen from the tab state when the request was sent,
                    // and the list is shown only if that combination is still selected.
                    if (requestMySelf) 
                    {
                        if (requestUncommented) 
                        {
                            mySelfUncommented = infoList;
                        } else if (requestCommented) 
                        {
                            mySelfCommented = infoList;
                        }
                    } else
                    {
                        if (requestUncommented)
                        {
                            myTakeUncommented = infoList;
                        } else if (requestCommented) 
                        {
                            myTakeCommented = infoList;
                        }
                    }
                    // For example, a request sent for my self and uncommented that answers after
                    // the user has moved to commented still fills mySelfUncommented, but the
                    // adapter keeps showing the commented list.
                    if (mySelfTab.isSelected() == requestMySelf
                            && uncommentedRadio.isChecked() == requestUncommented
                            && commentedRadio.isChecked() == requestCommented)
                    {
                        adapter.setItems(infoList);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished()
            {
                // The indicator is stopped before deciding whether another refresh has to start.
                refreshLayout.endRefreshing();
                // A combination switched to while this request ran could not start its own load.
                if (mySelfTab.isSelected() != requestMySelf
                        || uncommentedRadio.isChecked() != requestUncommented
                        || commentedRadio.isChecked() != requestCommented)
                {
                    // The selection is read fresh here; when uncommented is not checked, the
                    // commented list of the selected owner is taken.
                    ArrayList<StatusInfo> shown = mySelfTab.isSelected()
                            ? (uncommentedRadio.isChecked() ? mySelfUncommented : mySelfCommented)
                            : (uncommentedRadio.isChecked() ? myTakeUncommented : myTakeCommented);
                    if (shown.size() == 0)
                    {
                        // For example, if the user moved from my self to my take during the
                        // request and myTakeUncommented is still empty, the load that was skipped
                        // for it starts now.
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        // No load-more request is ever made; the list is filled only by full refreshes.
        return false;
    }


    // Slides the tab indicator from the current tab to the checked one, then shows the matching list
    private void animateTabLine(final int checkedId)
    {
        // The line is w pixels wide and centred in half of screenWidth. For example, with
        // screenWidth 1080 and w 240, width is 540 and the offset (540-240)/2 is 150, so slot 0
        // sits at 150 and slot 1 at 690.
        int width = screenWidth/2;
        int w = DensityUtil.dp2px(this, 80.0F);
        ObjectAnimator animator = null;
        // The start point comes from tabIndex and the end point from the checked id, so a slide to
        // the slot already occupied starts and ends at the same position.
        if (checkedId == R.id.uncomment) {
            animator = ObjectAnimator.ofFloat(tabLine,"translationX", width*tabIndex+(width-w)/2, width*0+(width-w)/2);
        }else if(checkedId == R.id.commented){
            animator = ObjectAnimator.ofFloat(tabLine,"translationX", width*tabIndex+(width-w)/2, width*1+(width-w)/2);
        }
        // The slide takes 300 ms. The listener is added after start, and it still receives the end
        // because the animation finishes on later frames.
        animator.setDuration(300);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The owner tab is read when the slide ends, not when it starts, so a tab change
                // made during the 300 ms decides which cache is shown.
                if (mySelfTab.isSelected()) 
                {
                    if (checkedId == R.id.uncomment) {
                        // tabIndex changes only here, so a second switch made during a running
                        // slide starts from the old slot.
                        tabIndex = 0;
                        if (mySelfUncommented.size() == 0) {
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(mySelfUncommented);
                        }
                    }else if (checkedId == R.id.commented) {
                        tabIndex = 1;
                        if (mySelfCommented.size() == 0) {
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(mySelfCommented);
                        }
                    }
                } else
                {
                    if (checkedId == R.id.uncomment) {
                        tabIndex = 0;
                        if (myTakeUncommented.size() == 0) {
                            refreshLayout.beginRefreshing();
                        }else{
                            adapter.setItems(myTakeUncommented);
                        }
                    }else if (checkedId == R.id.commented) {
                        tabIndex = 1;
                        if (myTakeCommented.size() == 0) {
                            refreshLayout.beginRefreshing();
                        } else {
                            adapter.setItems(myTakeCommented);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK changes the list; a cancelled create or detail screen leaves
        // everything as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == RequestCodes.JOURNAL_CREATE_REQUEST) 
            {
                // The created entry is read from the static RequestCodes.createdJournal and always
                // goes to the front of the my self / uncommented cache, whichever combination is
                // shown. That cache is then no longer empty, so switching to it does not fetch it
                // again.
                mySelfUncommented.add(0, RequestCodes.createdJournal);
                if (mySelfTab.isSelected() && tabGroup.getCheckedRadioButtonId() == R.id.uncomment) 
                {
                    adapter.setItems(mySelfUncommented);
                }
                // The static entry is cleared after use, so a later result cannot insert it a
                // second time.
                RequestCodes.createdJournal = null;
            }else if (requestCode == RequestCodes.JOURNAL_DETAIL_REQUEST)
            {
                // The detail screen is expected to return the row position; the default of -1
                // leaves the list untouched.
                int position = data.getIntExtra("position", -1);
                if (position >= 0) 
                {
                    adapter.removeItem(position);
                }
            }
        }
    }
}
