/*
 * Lets the user pick a place on a Baidu map and returns its address to the caller. A
 * LocationClient reports a fix every five seconds. The first fix centres the map and starts a
 * reverse geocode, and later fixes only move the back-to-origin target. Dragging the map
 * reverse-geocodes the new centre into a list of candidate places, tapping a row recentres the map
 * on it, and Confirm reverse-geocodes the selection once more. Every lookup lands in
 * onGetReverseGeoCodeResult, where confirmPending decides whether the result refreshes the list or
 * becomes the activity result.
 */
package work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import work.adapter.PoiAdapter;

/**
 * 实时位置界面
 */
public class LocationActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    // 百度地图控件
    protected MapView mapView; // 当前地图
    private ListView listView; // poi列表
    private PoiAdapter adapter; // 适配器
    private List<PoiInfo> poiList; // poi的数据
    private BaiduMap baiduMap; // 百度地图
    private GeoCoder geoCoder; // poi检索类的接口
    private LocationClient locationClient; // 定位SDK的核心类
    private LocationActivity.LocationReceiver locationReceiver = new LocationActivity.LocationReceiver(); // 定位结果监听
    private Point centerPoint = null; // 地图中心坐标
    private boolean firstLocation = true; // 是否是第一次定位
    private boolean followMap = true; // 是否在拖动地图后重新拉取poi点

    private TextView confirmButton; // 确定按钮（需要传值就用这个）
    private boolean confirmPending = false; // 点击confirmButton标志

    private RelativeLayout backLayout; // 标题栏返回
    private ProgressBar progressBar; // 进度
    private ImageView backOriginButton;
    /**
     * Starts as the map's initial target and is overwritten by each location fix, so the
     * back-to-origin button always goes to the newest fix.
     */
    private LatLng centerLatLng;
    /**
     * The place Confirm submits: set by a tapped row, or by the location of the last lookup that
     * refreshed the list.
     */
    private LatLng selectedLatLng;
    /**
     * Reused result payload, cleared and refilled before each return.
     */
    private ArrayList<String> addressInfo = new ArrayList<>();

    /**
     * Callers match request code 8888 in onActivityResult. On RESULT_OK the intent carries a
     * six-entry string list under "ADDRESS_INFO_KEY".
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationActivity.class);
        activity.startActivityForResult(intent, 8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取手机屏幕信息
        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.activity_location);
        this.initViews();
    }

    private void initViews() {
        confirmButton = (TextView) super.findViewById(R.id.tv_confirm);
        listView = (ListView) super.findViewById(R.id.lv_location_position);
        progressBar = (ProgressBar) super.findViewById(R.id.pb_location_load_bar);
        backOriginButton = (ImageView) super.findViewById(R.id.img_location_back_origin);
        //获取地图控件引用
        mapView = (MapView) super.findViewById(R.id.bmapView);
        this.backLayout = (RelativeLayout) super.findViewById(R.id.back_layout);

        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationActivity.this.finish();
            }
        });


        //百度地图对象
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.setPadding(10, 0, 0, 10);
        //隐藏缩放控件
        mapView.showZoomControls(false);
        //设置缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu);
        baiduMap.setOnMapTouchListener(mapTouchListener);
        // 记录地图初始的中心点
        centerPoint = baiduMap.getMapStatus().targetScreen;
        centerLatLng = baiduMap.getMapStatus().target;

        //初始化GeoCoder解析
        geoCoder = GeoCoder.newInstance(); // 创建地址、周边检索实例
        geoCoder.setOnGetGeoCodeResultListener(this); // 设置检索监听，GeoCoder在此对象上异步调用回调函数
        baiduMap.setOnMapStatusChangeListener(this); // 将LocationActivity设置为地图状态监听的对象
        //定位初始化
        locationClient = new LocationClient(getApplicationContext()); // LocationClient类，发起定位请求
        locationClient.registerLocationListener(locationReceiver); // 设置监听函数，定位结果回调
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 使用GPS
        option.setCoorType("bd09ll"); // 坐标类型
        // A fix every 5000 ms, so onReceiveLocation keeps firing for as long as the screen is
        // open.
        option.setScanSpan(5000); // 扫描间隔5秒
        //设置locationClientOption
        locationClient.setLocOption(option);
        //开始定位并开启地图定位图层
        locationClient.start();
        baiduMap.setMyLocationEnabled(true);
        //初始化ListView
        poiList = new ArrayList<>();
        adapter = new PoiAdapter(this, poiList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        backOriginButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 点击事件回调函数
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The flag is set before the request, so that request's result is routed to the
                // branch that returns the address instead of refreshing the list.
                confirmPending = true;

                if (selectedLatLng != null) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLatLng));
                }

                break;

            case R.id.img_location_back_origin:
                if (centerLatLng != null) {
                    // Shows the selected icon; a map touch or a row tap switches it back to
                    // normal.
                    this.backOriginButton.setImageResource(R.drawable.back_origin_select);
                    MapStatusUpdate origin = MapStatusUpdateFactory.newLatLng(centerLatLng);
                    baiduMap.animateMapStatus(origin);
                    // The camera animation also triggers onMapStatusChange, which sends its own
                    // lookups while followMap is true, so several results may arrive for one tap.
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
                }
                break;
        }
    }

    /**
     * 定位的回调
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mapView == null) return;

            // Feeds the my-location layer enabled in initViews; accuracy is the radius of the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();

            LatLng currentLatLng = new LatLng(latitude, longitude); // 当前位置
            // Updated on every fix, not only the first.
            centerLatLng = new LatLng(latitude, longitude);
            // Only the first fix moves the camera, so the fixes that follow every five seconds
            // don't pull the map away from where the user dragged it.
            if (firstLocation) {
                firstLocation = false;
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                baiduMap.animateMapStatus(msu);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * 对地图中心点做逆地理编码
     */
    public void reverseGeocodeCenter() {
        if (centerPoint != null) {
            // This local shadows the field: it converts the recorded centre pixel under the
            // current camera and leaves the origin field unchanged.
            LatLng centerLatLng = baiduMap.getProjection().fromScreenLocation(centerPoint);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            // Hidden again only in the list-refresh branch of onGetReverseGeoCodeResult.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 地图触摸监听，抬起时刷新
     */
    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Any touch re-enables the list refresh that a row tap switched off.
            followMap = true;
            // Sends one lookup per gesture on finger lift, in addition to those onMapStatusChange
            // sends while the map moves.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                LocationActivity.this.reverseGeocodeCenter();
                backOriginButton.setImageResource(R.drawable.back_origin_normal);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //如果 locationClient != null 则销毁定位
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationReceiver);
            locationClient.stop();
            locationClient = null;
        }
        baiduMap.setMyLocationEnabled(false);
        geoCoder.destroy();
        // mapView is nulled last, so a location callback arriving after destroy hits the null
        // check in onReceiveLocation and returns.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must receive the activity's resume and pause calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * ListView子项的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // followMap must go off before the camera animates. Otherwise the move runs
        // onMapStatusChange, which clears the list and resets the highlight to row 0.
        this.followMap = false;
        adapter.setSelectedIndex(i);
        adapter.notifyDataSetChanged();
        // Removes any overlays drawn on the map.
        baiduMap.clear();
        PoiInfo currentPoi = (PoiInfo) adapter.getItem(i);
        LatLng currentLatLng = currentPoi.location;
        this.selectedLatLng = currentPoi.location;
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
        baiduMap.animateMapStatus(msu);
        this.backOriginButton.setImageResource(R.drawable.back_origin_normal);
    }

    /**
     * 检索的回调
     *
     * @param geoCodeResult 地址编码
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // 未能检索到
        }
    }

    /**
     * 逆地址查询的返回
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // Not confirming: rebuild the list with the looked-up address itself as row 0,
            // followed by any nearby places in the result.
            if (!this.confirmPending) {
                //准备poi数据
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.address = reverseGeoCodeResult.getAddress();
                poiInfo.location = reverseGeoCodeResult.getLocation();
                poiInfo.name = reverseGeoCodeResult.getAddress();
                // Also preselects the looked-up spot, so Confirm works without tapping a row.
                selectedLatLng = reverseGeoCodeResult.getLocation();
                poiList.clear();
                // 防止selectedLatLng为null
                if (selectedLatLng != null) {
                    poiList.add(poiInfo);
                }
                if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                    poiList.addAll(reverseGeoCodeResult.getPoiList());
                }
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            } else {
                // 清空数据，放入收集信息并回传。
                this.addressInfo.clear();
                // The payload order is fixed: province, city, district, full address, longitude,
                // latitude, all as strings. Index 4 is the longitude and index 5 the latitude.
                this.addressInfo.add(reverseGeoCodeResult.getAddressDetail().province);
                this.addressInfo.add(reverseGeoCodeResult.getAddressDetail().city);
                this.addressInfo.add(reverseGeoCodeResult.getAddressDetail().district);
                this.addressInfo.add(reverseGeoCodeResult.getAddress());

                this.addressInfo.add("" + reverseGeoCodeResult.getLocation().longitude);
                this.addressInfo.add("" + reverseGeoCodeResult.getLocation().latitude);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("ADDRESS_INFO_KEY", this.addressInfo);
                LocationActivity.this.setResult(RESULT_OK, intent);
                LocationActivity.this.finish();
            }

        } else {
            // A failed lookup clears the pending confirm so Confirm can be tapped again; the list
            // and progress bar stay as they were.
            this.confirmPending = false;
        }
    }

    //地图状态改变事件
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Runs on every intermediate camera step while followMap is true, so one drag can send
        // several lookups. Each one clears the list first and moves the highlight back to row 0.
        if (followMap) {
            poiList.clear();
            adapter.notifyDataSetChanged();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            listView.setSelection(0);
            adapter.setSelectedIndex(0);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }
}
