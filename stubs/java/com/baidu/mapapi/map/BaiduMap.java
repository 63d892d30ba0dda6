// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): the map of a MapView: keeps its status and
// the user's position, tells the listeners of each change; it draws no tiles.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        status.targetScreen = new Point(view.getWidth() / 2, view.getHeight() / 2);
        return status;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void clear() {
        myLocationData = null;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The change takes effect at once with a single onMapStatusChange, where the SDK animates
        // and reports steps along the way.
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        MapStatus next = new MapStatus(update.target != null ? update.target : status.target,
                update.zoom != null ? update.zoom : status.zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = next;
        if (statusListener != null) {
            statusListener.onMapStatusChange(getMapStatus());
            statusListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public void snapshot(SnapshotReadyCallback callback) {
        // The bitmap holds only what the view draws, since no tiles are drawn, and the callback
        // runs before snapshot returns.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
