/*
 * Shows a store's name and address and centres a map view on its coordinates at zoom 18; the title
 * picks one of three mode labels from the type extra. The activity forwards its resume, pause and
 * destroy calls to the map view.
 */
package navigation;

import android.os.Bundle;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * In-app route to a store when no map app is installed: extras "latitude", "longitude" (bd09),
 * "storename", "address" and "type" (1 drive, 2 transit, 3 walk).
 */
public class StoreNavigationPlanActivity extends BaseActivity2 {

    private static final String[] MODES = {"驾车", "公交", "步行"};
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_navigation_plan_layout);
        initBackButton();
        // A missing type defaults to 3, and any value outside 1..3 also falls back to the third
        // label; for example, type 2 reads MODES[1].
        int type = getIntent().getIntExtra("type", 3);
        ((TextView) findViewById(R.id.title)).setText(MODES[type >= 1 && type <= 3 ? type - 1 : 2]);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("storename"));
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        mapView = (MapView) findViewById(R.id.bmapView);
        // Missing coordinates default to 0,0.
        LatLng store = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(store).zoom(18.0f);
        // Sets the map status at once, with no animation.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets the activity's lifecycle calls here and in onPause and onDestroy so its
        // rendering pauses and resumes with the screen.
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
