/*
 * Shows a paged list of a member's evaluations fetched through MemberClient, and swaps to an empty
 * layout when nothing has loaded. The first load starts from initViews: beginRefreshing makes the
 * layout call back into this delegate. A refresh requests page 1 and replaces the list. A pull-up
 * requests the next page and appends to the same list. Both callbacks end in updateEmptyView,
 * which hands the shared list to the adapter or shows the empty layout.
 */
package member.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import base.BaseFragment;
import member.MemberClient;
import member.adapter.EvaluateAdapter;
import member.model.EvaluateItem;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGARefreshLayout;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;

/**
 * Lists the member's evaluations page by page and switches to an empty layout when none are
 * loaded. It registers itself as the refresh layout's delegate, so the layout calls onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore on
 * it.
 */
public class EvaluateFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Read from the "type" argument, default 0, in onActivityCreated. It is then handed to the
     * adapter when initViews builds it, so it must be set before initViews runs.
     */
    private int type=0;
    private ListView listView;
    private ViewGroup emptyView;
    private BGARefreshLayout refreshLayout;

    /**
     * One-based number of the last page loaded. After a refresh it is 1; after two successful
     * load-mores it is 3, and the next pull-up asks for page 4.
     */
    private int pageIndex=1;
    private EvaluateAdapter adapter;
    /**
     * Null until a refresh gets a response with a data array. Refresh replaces it with a new list
     * and load-more appends to it in place; the adapter is given this same list object.
     */
    private ArrayList<EvaluateItem> evaluates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.member_evaluate_layout,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before initViews, because initViews passes it to the adapter it creates.
        type=getArguments().getInt("type",0);
        initViews();
        initListeners();
        initData();
    }

    public void initViews(){
        emptyView=(ViewGroup)rootView.findViewById(R.id.no_evaluate_layout);
        listView = (ListView) rootView.findViewById(R.id.listview);
        refreshLayout = (BGARefreshLayout)rootView.findViewById(R.id.listview_refresh);
        adapter=new EvaluateAdapter(getActivity(),type);
        // empInfo is not declared here, so it comes from BaseFragment; the adapter receives the
        // same session used for the requests below.
        adapter.setSession(empInfo);
        listView.setAdapter(adapter);
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Triggers the initial load through the delegate callback, which is why initData does
        // nothing.
        refreshLayout.beginRefreshing();
    }

    public void initListeners(){

    }

    public void initData(){


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Starts again from the first page. This callback rebuilds the list, while onBGARefreshLayoutBeginLoadingMore appends to
        // it.
        pageIndex=1;
        // Asks for the "evaluate" data of memberNo, a field inherited like empInfo, starting at
        // page 1.
        MemberClient.getMemberOtherInfo(getActivity(),empInfo,memberNo,"evaluate",pageIndex, new MemberClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if(result.has("data")){
                        JSONArray items=result.getJSONArray("data");
                        // A new list is built only when the response has a data key; without one,
                        // evaluates keeps its previous items and updateEmptyView shows them again.
                        evaluates=new ArrayList<>();
                        for(int i=0;i<items.length();i++){
                            JSONObject item=items.getJSONObject(i);
                            EvaluateItem evaluate=new EvaluateItem();
                            evaluate.id=item.getString("id");
                            evaluate.time=item.getString("time");
                            evaluate.title=item.getString("title");
                            evaluate.reply=item.getString("reply");
                            evaluate.images=new ArrayList<>();
                            // Here each image entry is read as a plain string.
                            JSONArray images=item.getJSONArray("images");
                            for(int j=0;j<images.length();j++){
                               evaluate.images.add(images.getString(j)) ;
                            }
                            evaluates.add(evaluate);
                        }
                    }
                }catch (Exception e){
                    // If an item fails to parse, the items read before it stay in the new list,
                    // and the finally block still displays them.
                    e.printStackTrace();
                }finally {
                    updateEmptyView();
                }
            }

            @Override
            public void onFinished() {
                // Ending the refresh animation is kept in onFinished rather than in the parsing
                // path.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // The page counter advances when the page arrives, so a failed request asks for the
        // same page again.
        MemberClient.getMemberOtherInfo(getActivity(),empInfo,memberNo,"evaluate",pageIndex + 1, new MemberClient.Callback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Counted before parsing, so a response that fails to parse still uses up its page
                // number and the next pull-up asks for the one after it.
                pageIndex++;
                try {
                    if(result.has("data")){
                        JSONArray items=result.getJSONArray("data");
                        for(int i=0;i<items.length();i++){
                            JSONObject item=items.getJSONObject(i);
                            EvaluateItem evaluate=new EvaluateItem();
                            evaluate.id=item.getString("id");
                            evaluate.time=item.getString("time");
                            evaluate.title=item.getString("title");
                            evaluate.reply=item.getString("reply");
                            evaluate.images=new ArrayList<>();
                            JSONArray images=item.getJSONArray("images");
                            for(int j=0;j<images.length();j++){
                                // Here each image entry is an object, and only its url field is
                                // kept.
                                JSONObject image=images.getJSONObject(j);
                                evaluate.images.add(image.getString("url")) ;
                            }
                            // Appends to the list built by onBGARefreshLayoutBeginRefreshing, so onBGARefreshLayoutBeginRefreshing must have succeeded at
                            // least once before this runs.
                            evaluates.add(evaluate);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    updateEmptyView();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endLoadingMore();
            }
        });
        // True is returned on every call; the loading state is cleared only by endLoadingMore in
        // onFinished.
        return true;
    }


    /**
     * Hiding the refresh layout also hides the list inside it, so with no items only the empty
     * layout is visible. The adapter is updated only when there are items, so it keeps its
     * previous items otherwise.
     */
    private void updateEmptyView(){
        if(evaluates==null || evaluates.size()==0){
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            adapter.setItems(evaluates);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
