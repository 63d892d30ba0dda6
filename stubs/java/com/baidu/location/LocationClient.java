// Stand-in for the Baidu location SDK's LocationClient (a device, not served). start() delivers,
// on the main thread, the location in the Java system property "baidu.location" as
// "lat,lng,province,city,district,street[,streetNumber]" to the registered listeners, again every
// scan span (1000 ms or more) until stop(). Without the setting the fix is TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read(option.openGps);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption locationOption) {
        option = locationOption;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** The fix in the setting; the map stand-in's GeoCoder reads its addresses here too. */
    public static BDLocation read(boolean gps) {
        String[] parts = System.getProperty("baidu.location", "").split(",", -1);
        try {
            return new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                    Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5), part(parts, 6));
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null, null, null, null);
        }
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
