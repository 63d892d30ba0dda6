/*
 * Shows one place on a Baidu map, centred at zoom 18, with its address text above the map.
 * Coordinates come from the intent extras through readCoordinate, which accepts numbers or numeric
 * strings. The map view's resume, pause and destroy calls follow the activity's own lifecycle.
 */
package chat.view;

import android.os.Bundle;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Shows a place on the map: extras "address", and "lat"/"lng" given as doubles or as strings.
 */
public class ShowLocationActivity extends BaseActivity2 {

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_location_layout);
        initBackButton();
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        mapView = (MapView) findViewById(R.id.bmapView);
        // A missing or unreadable coordinate reads as 0, so missing extras centre the map at
        // latitude 0, longitude 0.
        LatLng latLng = new LatLng(readCoordinate("lat"), readCoordinate("lng"));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Returns the extra as a double: a Double 31.2 gives 31.2, a String "31.2" parses to 31.2, and
     * "abc", a missing key or missing extras give 0.
     */
    private double readCoordinate(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be told of each lifecycle step; each of these calls comes after the
        // activity's super call.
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
