package tools.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location fix with its address (Baidu location, BD-09 coordinates) for a form: the
 * constructor starts it, startLocation asks again, stopLocation ends it. A fix of type GPS or
 * network goes to onLocation, any other to onError; either way the client stops.
 */
public class LocationHelper {
    public interface LocationCallback {
        void onLocation(BDLocation location);

        void onError(String error);
    }

    private final LocationClient client;
    private LocationCallback callback;

    public LocationHelper(Activity activity, LocationCallback callback) {
        client = new LocationClient(activity.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                stopLocation();
                int type = location == null ? BDLocation.TypeCriteriaException : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    LocationHelper.this.callback.onLocation(location);
                } else {
                    LocationHelper.this.callback.onError("定位失败(" + type + ")");
                }
            }

            @Override
            public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            }
        });
        startLocation(callback);
    }

    public void startLocation(LocationCallback callback) {
        this.callback = callback;
        client.start();
    }

    public void stopLocation() {
        client.stop();
    }
}
