/*
 * Shows one courier's rating summary and the user comments about it. onCreate reads a
 * TransmitParam from the intent extra "data" and fills the header views from its logisticInfo,
 * sender and recipient. It then posts a "BO07" query. On messageCode "00" the hotList and
 * evaluateList arrays are parsed, and initData turns them into group titles and a title-to-list
 * map for an ExpandableAdapter, with every group opened. The Handler given to the adapter reruns
 * the query on any message, so the adapter can trigger a full reload that rebuilds the groups.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.ExpandableAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.CommentBean;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;
import com.chinaums.yesrunnerPlugin.model.param.QueryCommentParam;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.FlexibleRatingBar;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private LinearLayout view_flotage;//顶部常驻布局
	private TextView group_content;
	private ExpandableListView expandableList;
	private ExpandableAdapter adapter;
	/**
	 * Keyed by the titles in parentList; initData clears it before refilling so a reload replaces,
	 * not merges, the groups.
	 */
	private Map<String, List<CommentBean>> dataMaps = new HashMap<String, List<CommentBean>>();
	private int count_expand = 0;// 定义选择展开的项
	/**
	 * -1 means no group; getHeight compares the group found under the indicator height against
	 * this value.
	 */
	private int the_group_expand_position = -1;// 当前展开的项
	private int indicatorGroupHeight;// 代表顶部显示的按钮相对于ListView的坐标top值
	
	private int page = 1;		//当前页
	/**
	 * page stays 1 in this class, so with 1000 rows per page the comments arrive in a single
	 * request.
	 */
	private int pageSize = 1000;	//每页条数
	
	private String[] parentList;
	private TransmitParam data;
	private LogisticBean bean;
	private List<CommentBean> hotList = new ArrayList<CommentBean>();	//热门评论列表
	private List<CommentBean> evaluateList = new ArrayList<CommentBean>();	//最新评论列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment);
		// The extra must be a TransmitParam whose logisticInfo, senderInfo and recipientsInfo are
		// all set, since they are dereferenced without null checks here and in initView.
		data = (TransmitParam) getIntent().getSerializableExtra("data");
		bean = data.logisticInfo;
		// initView must run first because initData, reached from the query callback, uses
		// expandableList found there.
		initView();
		queryComments();
	}

	/**初始化View控件*/
	private void initView() {
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_name)).setText("用户评价");
		ImageView iv_express_logo_comment = (ImageView) findViewById(R.id.iv_express_logo_comment);
		TextView tv_express_name_comment = (TextView) findViewById(R.id.tv_express_name_comment);
		TextView tv_express_sender_address_comment = (TextView) findViewById(R.id.tv_express_sender_address_comment);
		TextView tv_express_recipient_address_comment = (TextView) findViewById(R.id.tv_express_recipient_address_comment);
		TextView tv_number_comment = (TextView) findViewById(R.id.tv_number_comment);
		view_flotage = (LinearLayout) findViewById(R.id.ll_topGroup);
		group_content = (TextView) findViewById(R.id.tv_item_group);
		expandableList = (ExpandableListView) findViewById(R.id.listView_comment);
		FlexibleRatingBar user_ratingBar_comment = (FlexibleRatingBar) findViewById(R.id.user_ratingBar_comment);//RatingBar只读控件
		// Returning true consumes every touch, so the rating bar only displays the score and
		// cannot be changed.
		user_ratingBar_comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		TextView tv_user_score_comment = (TextView) findViewById(R.id.tv_user_score_comment);
		TextView tv_time_efficiency = (TextView) findViewById(R.id.tv_time_efficiency);
		TextView tv_goods_security = (TextView) findViewById(R.id.tv_goods_security);
		TextView tv_service = (TextView) findViewById(R.id.tv_service);
		TextView tv_user_score_2 = (TextView) findViewById(R.id.tv_user_score_2);

		// The empty header takes flat position 0, so positions from pointToPosition count it too.
		View headerView = new View(this);// 添加ExpandableListView顶部的View
		expandableList.addHeaderView(headerView);

		expandableList.setOnScrollListener(this);// 设置ListView滚动监听器
		expandableList.setGroupIndicator(null);//去掉分组layout的箭头图标
		//设置相关的控件的值
		if (!TextUtils.isEmpty(bean.getImage())) {
			Constants.setPicture(bean.getImage(), iv_express_logo_comment);
		}
		tv_express_name_comment.setText(bean.getLogisticsName());
		tv_express_sender_address_comment.setText(data.senderInfo.getCityName());
		tv_express_recipient_address_comment.setText(data.recipientsInfo.getCityName());
		// A serviceStar of 0 is read as no valid rating and hides the bar and second score;
		// otherwise the bar and text show attitudeStar.
		if (bean.getServiceStar()==0) {
			user_ratingBar_comment.setVisibility(View.GONE);
			tv_user_score_comment.setText("暂无有效评分");
			tv_user_score_comment.setTextSize(12);
			tv_user_score_comment.setTextColor(getResources().getColor(R.color.font_black_3));
			tv_user_score_2.setVisibility(View.GONE);
		}else {
			user_ratingBar_comment.setRating(bean.getAttitudeStar());
			tv_user_score_comment.setText(""+bean.getAttitudeStar());
		}

		tv_number_comment.setText(bean.getEvaluationQuantity()+"条");
		// Each sub-score of 0 shows "--"; for example a timeStar of 4 gives "物流时效4分".
		if(bean.getTimeStar() == 0){
			tv_time_efficiency.setText("物流时效--");
		}else{
			tv_time_efficiency.setText("物流时效"+bean.getTimeStar()+"分");
		}

		if(bean.getSafeStar() == 0){
			tv_goods_security.setText("物品安全--");
		}else{
			tv_goods_security.setText("物品安全"+bean.getSafeStar()+"分");
		}


		if(bean.getServiceStar() == 0){
			tv_service.setText("服务态度--");
		}else{
			tv_service.setText("服务态度"+bean.getServiceStar()+"分");
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		}
	}
	
	/**滚动状态监听*/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 找到ListView在指定高度处的项，若它属于另一个项组，
	 * 返回该项view的top值，否则返回指定的高度
	 */
	private int getHeight() {

		// 设置父项组显示的高度，同时也是指定的某个子项需要在置顶view后面显示的指望值
		int showHeight = indicatorGroupHeight;
		// 用于记录自定义置顶view应该显示的高度值
		int nEndTop = showHeight;
		int position = expandableList.pointToPosition(0, showHeight);
		if (position != AdapterView.INVALID_POSITION) {
			// 找到第一个可视的ITEM
			int firstVisiblePos = expandableList.getFirstVisiblePosition();
			int group = ExpandableListView.getPackedPositionGroup(expandableList.getExpandableListPosition(position));
			if (group != the_group_expand_position) {
				// 得到当前样式的view
				View view = expandableList.getChildAt(position - firstVisiblePos);
				nEndTop = view.getTop();
			}
		}
		return nEndTop;
	}

	/**评论查询*/
	private void queryComments() {
		// The request carries the customer id, courier id and both city codes so comments are
		// filtered to this route.
		QueryCommentParam param = new QueryCommentParam();
		param.senderAccount = Constants.customerId;
		param.logisticsId = bean.getLogisticsId();
		param.senderCityNum = data.senderInfo.getCityCode();
		param.receiverCityNum = data.recipientsInfo.getCityCode();
		param.currPage = page;
		param.pageSize = pageSize;

		String reqParam = GsonUtils.gsonToJson(param);
		OKHttp.httpPost(mActivity, "BO07", reqParam, new ResponseListener() {
			
			@Override
			public void onResponses(String result) {
				printE("评价查询 result=========="+result);
				try {
					JSONObject json = new JSONObject(result);
					// Only "00" parses the lists; any other code shows a fixed toast, and a
					// JSONException such as a missing key is only logged, leaving the earlier
					// lists on screen.
					if ("00".equals(json.getString("messageCode"))) {
						String hotJson = json.getString("hotList");
						String evaluateJson = json.getString("evaluateList");
						hotList = GsonUtils.gsonToList(hotJson, CommentBean.class);
						evaluateList = GsonUtils.gsonToList(evaluateJson, CommentBean.class);
						initData();
					}else {
						String message = json.getString("message");
						showToast("暂时还没有评价！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String message) {
				showToast(message);
			}
		});
	}

	/**
	 * Handed to ExpandableAdapter; any message it receives repeats queryComments, which ends in
	 * initData building a new adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			queryComments();
		};
	};
	
	/**处理数据*/
	private void initData() {
		// Titles depend on which lists are non-empty: both gives 热门 then 最新, one gives just its
		// own title, none gives an empty array and so zero groups.
		if (hotList.size()>0 && evaluateList.size()>0) {
			String[] arr_parentList = {"热门", "最新"};
			parentList = arr_parentList;
		}else if(hotList.size()>0 && evaluateList.size()==0){
			String[] arr_parentList = {"热门"};
			parentList = arr_parentList;
		}else if(hotList.size()==0 && evaluateList.size()>0){
			String[] arr_parentList = {"最新"};
			parentList = arr_parentList;
		}else {
			parentList = new String[0];
		}
        // 设置初始值
        count_expand = parentList.length;
        printE("parentList=========="+parentList.toString());
        
        List<CommentBean> hotCommentList = hotList;		//热门评论
        List<CommentBean> newCommentList = evaluateList;	//最新评论
        dataMaps.clear();
        // The same branches as above reuse parentList indices, so each title maps to its own list;
        // with both lists empty the map stays empty.
        if (hotList.size()>0 && evaluateList.size()>0) {
        	dataMaps.put(parentList[0], hotCommentList);
            dataMaps.put(parentList[1], newCommentList);
		}else if(hotList.size()==0 && evaluateList.size()>0){
			dataMaps.put(parentList[0], newCommentList);
		}else if(hotList.size()>0 && evaluateList.size()==0){
			dataMaps.put(parentList[0], hotCommentList);
		}

        adapter = new ExpandableAdapter(this, dataMaps, parentList, handler);
        expandableList.setAdapter(adapter);
        // 一开始就展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
        	expandableList.expandGroup(i);
        }
	}
	
}
