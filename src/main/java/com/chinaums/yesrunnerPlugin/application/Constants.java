package com.chinaums.yesrunnerPlugin.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.chinaums.yesrunnerPlugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.UUID;

/**
 * The plugin's settings and cross-screen state, all static: the host's settings (written through
 * server.XGBService), the server's addresses and the flags screens leave for each other.
 */
public class Constants {

    /** The server base; a Java system property points it elsewhere (the tests' loopback server). */
    public static String RELEASE_BASE_URL = System.getProperty("yesrunner.baseUrl", "https://xgb.example");
    public static String API_GETSHOPID = RELEASE_BASE_URL + "/front_xgb/getShopId";
    public static String API_URL = RELEASE_BASE_URL + "/front_xgb/payNotify?shopId=";
    public static final String OVER_PAY = "com.chinaums.yesrunnerPlugin.OVER_PAY";
    public static String version = "1.0";

    public static String customerId = "";
    public static String customerMobile = "";
    public static String shopeName = "";
    public static String appKey = "";
    /** "01" or "03": the caller's channel, which picks the screens' colours. */
    public static String customerSource = "01";
    public static String deviceID = "";
    public static Context context;

    public static boolean isRelease;
    public static boolean isShowBanner;
    public static boolean isShowAd;
    public static boolean ISLOGIN;

    public static int themeColor;
    /** 0: add an address, 1: edit one. */
    public static int UPDATA;
    /** 0: the address book edits, 1 and 2: it picks an address for the caller. */
    public static int getInto;
    public static int intoScan;
    public static int intoLoginActivity;

    public static boolean isUpdate;
    public static boolean isPlaceOrder;
    public static boolean isComment;
    /** The home's search tab opens the search screen while this is set. */
    public static boolean isSearch = true;
    public static boolean isSearchReturn;
    public static boolean isCQABack;
    public static boolean isPaySuccess;

    private static DisplayImageOptions displayOptions;

    public static String getPhoneVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getPhoneModel() {
        return String.valueOf(Build.MODEL);
    }

    public static String getAppVersion(Activity activity) {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /** A device id made once and kept in the plugin's preferences. */
    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("yesrunner_device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.new_banner)
                    .showImageForEmptyUri(R.mipmap.new_banner)
                    .showImageOnFail(R.mipmap.new_banner)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }

    public static void setPicture(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions());
    }

    /** The share link of an order: the order id or waybill number is appended. */
    public static String waybillIdUrl() {
        return RELEASE_BASE_URL + "/front_xgb/waybill.html?id=";
    }

    /** The address QR payload: the address sid, then "&token=", are appended. */
    public static String addressUrl() {
        return RELEASE_BASE_URL + "/front_xgb/address.html?sid=";
    }
}
