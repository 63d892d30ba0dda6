// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a renderer): the geocoder. With no map data here, the one
// known place is the location setting of the location stand-in ("baidu.location"): every point
// is answered with its address, one nearby place of that street, and the point asked for; without
// the setting the answer is RESULT_NOT_FOUND. Answers come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener resultListener) {
        listener = resultListener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        BDLocation place = LocationClient.read(false);
        result.location = option.location;
        if (place.getLocType() == BDLocation.TypeCriteriaException) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = place.getAddrStr();
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = place.getProvince();
            result.addressDetail.city = place.getCity();
            result.addressDetail.district = place.getDistrict();
            result.addressDetail.street = place.getStreet();
            PoiInfo poi = new PoiInfo();
            poi.name = place.getStreet();
            poi.address = result.address;
            poi.location = option.location;
            result.poiList = new ArrayList<>();
            result.poiList.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
