package com.chinaums.yesrunnerPlugin.utils;

import android.app.Activity;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Sets a location client up for precise fixes with the address (the caller starts it).
 */
public class LocationTools {

    public static void initLocation(Activity activity, LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }
}
