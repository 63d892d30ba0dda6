package chat.view;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import base.BaseActivity2;
import cn.dmuzhi.www.superguide.R;

/**
 * Shows a place on the map: extras "lat" and "lng" (double, or their text) and "address".
 */
public class ShowLocationActivity extends BaseActivity2 {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_location_layout);
        initBackButton();
        double lat = readCoordinate("lat");
        double lng = readCoordinate("lng");
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        mapView = (MapView) findViewById(R.id.bmapView);
        BaiduMap map = mapView.getMap();
        map.setMyLocationEnabled(true);
        map.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
    }

    // Callers put the coordinates as double or as String.
    private double readCoordinate(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
