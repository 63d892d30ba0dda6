/*
 * Lets the user pick a point on a map and send it into the current chat as a location message.
 * Location permission gates setup; once it is granted, initViews wires the map and buttons and
 * initLocation starts one-second device fixes plus a reverse geocoder. The first fix centres the
 * map and starts the marker pulse through handler. Every finished pan or zoom stores the map
 * centre in latitude and longitude and geocodes it into addressView. Sending snapshots the map,
 * saves it as a JPEG, hands coordinates, address and image to MessageSender, then closes the page.
 */
package chat;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import tools.loading.LoadingDialog;
import tools.image.BitmapLoader;
import tools.util.PermissionUtil;

public class ChatLocationActivity extends BaseActivity2 {
    /**
     * Set only from the map centre in onMapStatusChangeFinish, never from a device fix, so the
     * point sent is the one under the map centre. Both stay 0 until a pan or zoom ends, and
     * sendLocation refuses to send while they are 0.
     */
    private double latitude;
    private double longitude;
    private TextView addressView;
    private BaiduMap mBaiduMap;
    public LocationClient mLocationClient = null;
    public GeoCoder mSearch = null;
    private MapView mMapView = null;
    /**
     * Cleared by the first fix, so only that fix recentres the map, starts a geocode and starts
     * the marker pulse. Later fixes, one per second, only move the location dot.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Direction is a fixed 100 degrees, not a sensor heading, and accuracy is the fix
            // radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(ll);
                mSearch.reverseGeoCode(op);
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Message code 1 is the only case acted on; any other code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // locationMarker and markerAnimation exist by now because initViews always
                    // runs before initLocation registers the listener that sends this message.
                    locationMarker.setVisibility(View.VISIBLE);
                    locationMarker.setAnimation(markerAnimation);
                    markerAnimation.start();
                    break;
            }
        }
    };

    private ImageView locationMarker;
    private AlphaAnimation markerAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fine and coarse location must already be granted to set up at once. Otherwise the
        // layout, views and location client are all deferred into the callback stored on the
        // inherited permissionCallback field, so until then none of them exist.
        if (PermissionUtil.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, this)) {
            setContentView(R.layout.chat_location_layout);
            initViews();
            initLocation();
        } else {
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    ChatLocationActivity.this.setContentView(R.layout.chat_location_layout);
                    initViews();
                    initLocation();
                }
            };
        }
    }

    private void sendLocation() {
        // Nothing is sent while a coordinate is zero or negative, which includes the initial 0
        // before any map move ends. Nothing is sent while the address is empty either, which is
        // the case between a map move and a successful reverse geocode.
        if (latitude <= 0)
            return;
        if (longitude <= 0)
            return;
        if (addressView.getText().toString().length() == 0)
            return;
        // The loading dialog stays up until the snapshot callback dismisses it.
        LoadingDialog.show(ChatLocationActivity.this, "载入中...", true);
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                Bitmap bitmap2 = BitmapLoader.compress(bitmap);
                Uri localUrl = Uri.parse("file://" + BitmapLoader.save(bitmap2, "location_" + String.valueOf(System.currentTimeMillis()) + ".jpeg", ChatLocationActivity.this));
                // Coordinates and address are read when the snapshot arrives. A geocode that
                // finishes in between therefore changes the address that goes out.
                MessageSender.sendLocation(
                        latitude,
                        longitude,
                        addressView.getText().toString(),
                        localUrl , "[位置信息]");
                LoadingDialog.dismiss();
                exitPage();
            }
        });
    }

    private void initViews() {
        // mBaiduMap is assigned only here, so sendLocation and the location listener both depend
        // on initViews having run first.
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each pan or zoom that ends replaces the coordinates to send, clears the old
                // address and starts a new reverse geocode.
                LatLng ll = mapStatus.target;
                addressView.setText("");

                latitude = ll.latitude;
                longitude = ll.longitude;

                LatLng latlng = new LatLng(latitude, longitude);
                ReverseGeoCodeOption op = new ReverseGeoCodeOption().location(latlng);
                mSearch.reverseGeoCode(op);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        ViewGroup backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exitPage();
            }
        });
        ViewGroup moreLayout = findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendLocation();
            }
        });
        addressView = findViewById(R.id.address);
        locationMarker = findViewById(R.id.location_marker);
        locationMarker.setVisibility(View.GONE);
        // The marker pulses between 40% and full opacity, 400 ms each way, reversed and repeated
        // without end, so one full pulse lasts 800 ms. It stays hidden until the first fix
        // arrives.
        markerAnimation = new AlphaAnimation(0.4f, 1f);
        markerAnimation.setDuration(400);
        markerAnimation.setRepeatCount(Animation.INFINITE);
        markerAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();

        //可选，设置返回经纬度坐标类型
        //bd09ll：百度经纬度坐标；
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(1000);

        //需要地址信息
        option.setIsNeedAddress(true);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //需要位置描述和周边POI
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);

        //可选，设置是否在stop的时候杀死定位SDK的进程
        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        //可选，设置是否需要过滤GPS仿真结果
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
        // start is called again from onResume, which follows onCreate. onPause stops the client,
        // so fixes arrive only while the screen is in front.
        mLocationClient.start();
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only successful results replace the address. After a failed lookup the address
                // stays empty, so nothing is sent for the new coordinates.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressView.setText(result.getAddress());
                }
            }
        });

    }

    /**
     * overridePendingTransition must follow finish directly for the slide-down animation to apply
     * to this close. This path is shared by the back button, the back key and a completed send.
     */
    private void exitPage() {
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // The back key is consumed here so the screen closes with the same animation as the back
        // button, instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    @Override
    protected void onDestroy() {
        // The map view, location client and geocoder are each released only if they were created;
        // if permission was never granted, none of them exist.
        super.onDestroy();
        // 退出时销毁定位
        if (mMapView != null)
            mMapView.onDestroy();
        if (mLocationClient != null) {
            // The client is nulled so that any later onResume or onPause skips it.
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mSearch != null)
            mSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover the case where permission has not been granted yet and initViews
        // and initLocation have not run.
        if (mMapView != null)
            mMapView.onResume();
        if (mLocationClient != null)
            mLocationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        // Stopping on pause halts the one-second fix updates while the screen is hidden; onResume
        // starts them again.
        if (mLocationClient != null)
            mLocationClient.stop();
    }
}
