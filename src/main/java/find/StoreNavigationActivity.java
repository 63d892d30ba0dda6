/*
 * Shows the user's position on a Baidu map, lists nearby stores from the server and offers, for
 * each store, navigation, a phone call or a WeChat share. Setup runs only once both location
 * permissions are held, either at once or later through permissionCallback. It then starts
 * location updates every second, and each fix refreshes myLocation. Only the first fix centres the
 * map, asks the geocoder for an address and loads the store list, which reaches the adapter
 * through the handler. Navigation tries an installed Baidu, Gaode or Tencent map app in that
 * order, and otherwise opens StoreNavigationPlanActivity.
 */
package find;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import find.adapter.StoreListAdapter;
import find.model.StoreInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kaoqin.AttendanceApi;

import navigation.StoreNavigationPlanActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import safari.WeChatHelper;
import safari.bridge.WXShareData;

import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.ShareStoreDialog;
import tools.loading.LoadingDialog;
import tools.util.CoordinateConverter;
import tools.util.MapAppUtil;
import tools.util.PermissionUtil;

/**
 * 门店导航
 */

public class StoreNavigationActivity extends BaseActivity2 {

    private final String TAG = StoreNavigationActivity.class.getName();
    /**
     * Public and null until startLocation runs, so the lifecycle methods check it before use.
     */
    public LocationClient locationClient = null;
    public GeoCoder geoCoder = null;
    private BaiduMap baiduMap;
    private MapView mapView = null;
    private TextView addressView;
    private ListView listView;
    /**
     * Cleared on the first fix, so later fixes move the location dot but never re-centre the map,
     * re-geocode or reload stores, even after a pause and resume.
     */
    private boolean firstLocate = true;
    private StoreListAdapter storeAdapter;
    /**
     * Replaced by a new list on each server reply rather than cleared, so the adapter keeps its
     * old list until the handler hands it the new one.
     */
    private ArrayList<StoreInfo> stores = new ArrayList<>();
    /**
     * Reuses a StoreInfo to hold the user's own position and geocoded address. Its latitude starts
     * at 0, which onNavigateClick reads as "no fix yet".
     */
    private StoreInfo myLocation = new StoreInfo();
    /**
     * Created with the default constructor on the thread that builds the activity, so
     * handleMessage runs there and the adapter is only touched on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.success:
                    storeAdapter.setStores(stores);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fine and coarse location must be held before any view or location setup runs.
        String [] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // When permissions are missing, no layout is set here; the same four steps are stored in
        // permissionCallback for onPermissionGranted to run.
        if (PermissionUtil.checkPermissions(permissions,this)){
            setContentView(R.layout.store_navigation_layout);
            initBackButton();
            initViews();
            startLocation();
        }else {
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    setContentView(R.layout.store_navigation_layout);
                    initBackButton();
                    initViews();
                    startLocation();
                }
            };
        }
    }

    /**
     * Must run after setContentView, because every findViewById here reads that layout.
     */
    private void initViews() {
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // Needed for setMyLocationData in the listener to draw the user's position on the map.
        baiduMap.setMyLocationEnabled(true);
        addressView = findViewById(R.id.address);
        listView = findViewById(R.id.listview);
        storeAdapter = new StoreListAdapter(this);
        listView.setAdapter(storeAdapter);
        storeAdapter.setOnStoreClickListener(new StoreListAdapter.OnStoreClickListener() {
            @Override
            public void onNavigateClick(final StoreInfo storeInfo) {
                // Does nothing until a fix has set a positive latitude. A store whose coordinates
                // came back missing (parsed as 0) gets a toast instead of the travel-mode sheet.
                if (myLocation.latitude > 0) {
                    if (storeInfo.latitude <= 0 || storeInfo.longitude <= 0) {
                        Toast.makeText(StoreNavigationActivity.this, "获取地理位置失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showTravelModes(storeInfo);
                }
            }

            @Override
            public void onCallClick(final StoreInfo storeInfo) {
                final IosAlertDialog dialog = new IosAlertDialog(StoreNavigationActivity.this, R.style.VersionAlert);
                dialog.setDialogTitle("拨打门店热线【" + storeInfo.mobile + "】?");
                dialog.setCancelText("取消");
                dialog.setAcceptText("确定");
                dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
                    @Override
                    public void onButtonClick(int button) {
                        dialog.dismiss();
                        // Only button value 1 places the call; any other value just closes the
                        // dialog.
                        if (button == 1) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + storeInfo.mobile));
                            // ACTION_CALL dials straight away and needs the call permission. If it
                            // throws SecurityException, the same intent is switched to
                            // ACTION_DIAL, which opens the dialer with the number filled in.
                            try {
                                startActivity(intent);
                            } catch (SecurityException e) {
                                intent.setAction(Intent.ACTION_DIAL);
                                startActivity(intent);
                            }
                        }
                    }
                });
                dialog.show();
                DialogUtils.setDialogWidth(dialog);
            }

            @Override
            public void onShareClick(final StoreInfo storeInfo) {
                final ShareStoreDialog dialog = new ShareStoreDialog(StoreNavigationActivity.this, R.style.VersionAlert);
                dialog.setOnStoreShareListener(new ShareStoreDialog.OnStoreShareListener() {
                    @Override
                    public void onStoreShareAction(int s) {
                        dialog.dismiss();
                        // The value chosen in the share dialog is passed on unchanged as the
                        // WeChat scene.
                        shareStore(s, storeInfo);
                    }
                });
                dialog.show();
                DialogUtils.setBottomSheetWidth(dialog);
            }

        });
    }

    private void shareStore(int scene, StoreInfo storeInfo) {
        // A negative scene shares nothing and shows no message.
        if (scene >= 0) {
            if (!WeChatHelper.isWeChatInstalled(this)) {
                Toast.makeText(this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                WXShareData shareData = new WXShareData();
                // The store address is URL-encoded as UTF-8 into a Baidu map search link, so the
                // shared page searches the map for that address. An encoding or sharing failure is
                // caught below and only printed.
                shareData.webpageUrl = String.format("https://map.baidu.com/mobile/webapp/search/search/qt=s&wd=%s/?third_party=uri_api", URLEncoder.encode(storeInfo.address, "UTF-8"));
                shareData.title = "分享店铺";
                shareData.imageUrl = empInfo.getHeadImgUrl();
                shareData.description = storeInfo.name;
                shareData.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.dmz_logo_white);
                WeChatHelper.shareWebPage(this, shareData, scene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only after initViews, because the listener and the geocoder callback write into
     * mapView, baiduMap and addressView.
     */
    private void startLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new StoreNavigationLocationListener());
        LocationClientOption option = new LocationClientOption();
        // bd09ll matches the coordinate system of the Baidu map view, so fixes can be drawn and
        // passed to the Baidu app without conversion.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, and each one updates myLocation.
        option.setScanSpan(1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
        // The geocoder is only used on the first fix, to turn the position into an address.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On an error or a null result the address view stays empty and myLocation.address
                // keeps its previous value. That address is the start label sent to the Gaode and
                // Tencent apps.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressView.setText(reverseGeoCodeResult.getAddress());
                    myLocation.address = reverseGeoCodeResult.getAddress();
                }
            }
        });
    }

    private void searchNearStores(double latitude, double longitude) {
        // The loading dialog is closed only in onFinished below, which NearStoreApi forwards after
        // the reply.
        LoadingDialog.show(this, "载入中...", true);
        NearStoreApi.loadNearStores(this, empInfo, latitude, longitude, new AttendanceApi.ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Throws if the reply has no "data" array. The catch below then leaves the old
                    // list in the adapter.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A new list replaces the old one, and the adapter receives it only through
                    // the handler. A missing field is read as empty text or zero, so that store
                    // is kept and treated as having no position.
                    stores = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        StoreInfo storeInfo = new StoreInfo();
                        storeInfo.name = object.optString("name");
                        storeInfo.address = object.optString("address");
                        storeInfo.latitude = object.optDouble("latitude", 0);
                        storeInfo.longitude = object.optDouble("longitude", 0);
                        storeInfo.mobile = object.optString("mobile");
                        stores.add(storeInfo);
                    }
                    // The handler pushes the list reference held in stores at the time the message
                    // is handled.
                    Message msg = handler.obtainMessage();
                    msg.what = R.id.success;
                    handler.sendMessage(msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Each resource is null-checked because setup never runs if permission is not granted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * Restarts location updates that onPause stopped. Because firstLocate is already false, the
     * fixes after a resume only move the dot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
        if (locationClient != null) locationClient.start();
    }

    /**
     * Stops location updates while the activity is hidden; the map view gets its matching pause
     * call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
        if (locationClient != null) locationClient.stop();
    }

    /**
     * Sheet positions 0, 1 and 2 (drive, transit, walk) become navigation types 1, 2 and 3. Any
     * other index just closes the sheet.
     */
    private void showTravelModes(final StoreInfo storeInfo) {
        List<ActionSheetDialog.ActionItem> items = new ArrayList<>();
        ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
        item1.title = "驾车";
        items.add(item1);
        ActionSheetDialog.ActionItem item2 = new ActionSheetDialog.ActionItem();
        item2.title = "公交";
        items.add(item2);
        ActionSheetDialog.ActionItem item3 = new ActionSheetDialog.ActionItem();
        item3.title = "步行";
        items.add(item3);
        final ActionSheetDialog dialog = new ActionSheetDialog(this, R.style.VersionAlert);
        dialog.setActions(items);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int index) {
                dialog.dismiss();
                if (index == 0) {
                    openNavigation(1, storeInfo);
                } else if (index == 1) {
                    openNavigation(2, storeInfo);
                } else if (index == 2) {
                    openNavigation(3, storeInfo);
                }
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    /**
     * Type 1 is driving, 2 is transit and 3 is walking. Any other value falls back to each app's
     * walking mode, and is passed unchanged to the plan activity.
     */
    private void openNavigation(int type, StoreInfo storeInfo) {
        if (MapAppUtil.isInstalled(this, "com.baidu.BaiduMap")) {
            String mode = "walking";
            if (type == 1) mode = "driving";
            else if (type == 2) mode = "transit";
            else if (type == 3) mode = "walking";
            // Baidu coordinates are passed as they are, since the location client already returns
            // bd09ll.
            MapAppUtil.openBaiduMap(this, myLocation.latitude, myLocation.longitude, storeInfo.latitude, storeInfo.longitude, mode);
        }
        else if (MapAppUtil.isInstalled(this, "com.autonavi.minimap")) {
            // The Gaode codes do not follow the type order: driving is 2, transit is 1 and walking
            // is 4. For example, type 2 sends "1".
            int snav = 4;
            if (type == 1) snav = 2;
            else if (type == 2) snav = 1;
            else if (type == 3) snav = 4;
            // Amap and Tencent Maps expect GCJ-02 coordinates
            double from[] = CoordinateConverter.bd09ToGcj02(myLocation.latitude, myLocation.longitude);
            double to[] = CoordinateConverter.bd09ToGcj02(storeInfo.latitude, storeInfo.longitude);
            // Converted coordinates and mode codes are turned into strings by appending "". The
            // start label is the geocoded address, which may still be empty if geocoding has not
            // succeeded.
            MapAppUtil.openGaodeMap(this, getResources().getString(R.string.app_name), from[0]+"", from[1]+"", myLocation.address, to[0]+"", to[1]+"", storeInfo.address, "0", "0", snav+"", "0");
        }
        else if (MapAppUtil.isInstalled(this, "com.tencent.map")) {
            String mode = "walk";
            if (type == 1) mode = "drive";
            else if (type == 2) mode = "bus";
            else if (type == 3) mode = "walk";
            double from[] = CoordinateConverter.bd09ToGcj02(myLocation.latitude, myLocation.longitude);
            double to[] = CoordinateConverter.bd09ToGcj02(storeInfo.latitude, storeInfo.longitude);
            MapAppUtil.openTencentMap(this, mode, myLocation.address, from[0], from[1], storeInfo.address, to[0], to[1]);
        }
        else {
            // Used when no map app is installed. Only the store's position, name, address and
            // travel type are sent; the user's position is not passed.
            Intent intent = new Intent(this, StoreNavigationPlanActivity.class);
            intent.putExtra("latitude", storeInfo.latitude);
            intent.putExtra("longitude", storeInfo.longitude);
            intent.putExtra("storename", storeInfo.name);
            intent.putExtra("address", storeInfo.address);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    /**
     * Receives the repeating fixes from the location client.
     */
    public class StoreNavigationLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes are skipped when the location is null or the map view has not been set up.
            if (bdLocation != null && mapView != null) {
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(100)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                // The accuracy circle uses the fix radius, while the direction is fixed at 100.
                baiduMap.setMyLocationData(locationData);

                myLocation.latitude = bdLocation.getLatitude();
                myLocation.longitude = bdLocation.getLongitude();

                // Only the first usable fix runs these steps. For example, a fix at 31.2, 121.4
                // zooms the map to 18 around that point, reverse-geocodes it and requests the
                // stores near it.
                if (firstLocate) {
                    firstLocate = false;
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
                    geoCoder.reverseGeoCode(option);
                    searchNearStores(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }
        }

        /**
         * Left empty; hotspot messages are not used.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
