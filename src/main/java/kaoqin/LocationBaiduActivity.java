/*
 * Shows the device's position on a Baidu map and the address of the first fix. Setup runs only
 * once PermissionUtil.checkPermissions reports the location permissions: at once in onCreate, or
 * later through the inherited permissionCallback. initMapView must run before initLocation, since
 * the location and geocode listeners write to the map and the address view. The LocationClient
 * then delivers fixes to LocationReceiver, which moves the my-location marker on every fix and,
 * for the first fix only, centers the map and starts a reverse geocode whose result fills the
 * address text. The lifecycle methods pass pause, resume and destroy on to the map and stop or
 * restart the client.
 */
package kaoqin;

import android.Manifest;
import android.os.Bundle;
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

import tools.util.PermissionUtil;

public class LocationBaiduActivity extends BaseActivity2 {
    public LocationClient                   locationClient  = null;
    public GeoCoder                         geoCoder        = null;
    private TextView                        addressView;
    private BaiduMap                        baiduMap;
    private MapView                         mapView         = null;
    /**
     * Cleared at the first fix, so centering and reverse geocoding happen once per activity
     * instance, even across pause and resume.
     */
    private boolean                         firstLocate     = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until permission is granted no layout is set and mapView and locationClient stay null,
        // which is why every lifecycle method checks them for null.
        if (PermissionUtil.checkPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, this)) {
            setContentView(R.layout.location_baidu_layout);
            initBackButton();
            initMapView();
            initLocation();
        } else {
            // The same setup as the branch above, deferred until the permission callback runs.
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    setContentView(R.layout.location_baidu_layout);
                    initBackButton();
                    initMapView();
                    initLocation();
                }
            };
        }
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        addressView = (TextView) findViewById(R.id.address);
    }

    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        // bd09ll requests coordinates in Baidu's own latitude/longitude system, which the Baidu
        // map draws in; a scan span of 1000 asks for a fix about every 1000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null or failed reverse-geocode result leaves the address text as it was.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressView.setText(reverseGeoCodeResult.getAddress());
                }
            }
        });
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // Fixes are ignored while the location is null or the map has not been set up.
            if (loc != null && mapView != null) {
                // The accuracy circle uses the fix's radius, and the heading is fixed at 100
                // rather than taken from the fix.
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(loc.getRadius())
                        .direction(100).latitude(loc.getLatitude())
                        .longitude(loc.getLongitude()).build();
                baiduMap.setMyLocationData(data);
                // Center the map and resolve the address only for the first fix
                if (firstLocate) {
                    firstLocate = false;
                    LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Zoom 18.0 gives a close street-level view around the first fix.
                    builder.target(ll).zoom(18.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(ll);
                    geoCoder.reverseGeoCode(reverseGeoCodeOption);
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * The map is released, the client is stopped and the geocoder is destroyed; nulling the fields
     * keeps the null checks in other callbacks from touching released objects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    protected void onResume() {
        // Restarts the location updates that onPause stopped; before setup the client is null and
        // nothing is started.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (locationClient != null) {
            locationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if(locationClient != null){
            locationClient.stop();
        }
    }
}
