// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): hears the geocoder's results.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
