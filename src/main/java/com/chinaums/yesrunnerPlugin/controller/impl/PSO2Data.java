/*
 * Loads statistics and banner ads with trans type PS02 and keeps them in static fields for other
 * screens to read. Both getData overloads send Constants.customerId and Constants.customerMobile.
 * The username and mobile arguments serve only as a gate: the request is skipped if either is
 * empty. After one load fills ads, later calls return at once, so the data is fetched at most once
 * per process unless ads is emptied. The first overload reports the result through
 * isRequestSuccess, while the second sends message 1 to a Handler.
 */
package com.chinaums.yesrunnerPlugin.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.controller.dao.PSO2Dao;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ADInfo;
import com.chinaums.yesrunnerPlugin.model.BinnerBean;
import com.chinaums.yesrunnerPlugin.model.param.StatisticsParam;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PSO2Data implements PSO2Dao {

    /**
     * orderSum, averageTime and totalDistance keep the last parsed values, or null before the
     * first successful parse.
     */
    public static String orderSum;
    public static String averageTime;
    public static String totalDistance;
    /**
     * Acts as the cache marker: a non-empty list makes both overloads skip the request.
     */
    public static ArrayList<ADInfo> ads = new ArrayList<>();
    /**
     * Set true only by the first overload after a full parse, and false by its onError; a parse
     * error leaves it unchanged.
     */
    public static boolean isRequestSuccess = false;



    @Override
    public void getData(Activity activity, String username, String mobile) {
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(mobile)){
            return;
        }
        // If the server returns no banners, ads stays empty and the next call requests again; with
        // three banners, ads holds three entries and all later calls stop here.
        if(ads.size()>0){
            return;
        }
        StatisticsParam param = new StatisticsParam();
        param.customerid = Constants.customerId;
        param.customerMobile = Constants.customerMobile;
        OKHttp.httpPost(activity, "PS02", GsonUtils.gsonToJson(param), new ResponseListener() {
            @Override
            public void onResponses(String resp) {
                MLog.e("lg","获取banner ====="+resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // The data must contain a message object with orderSum, avgDelTime and
                    // totalDistance; a missing key throws JSONException and leaves earlier fields
                    // half-updated.
                    JSONObject message = jsonObject.getJSONObject("message");
                    orderSum = message.getString("orderSum");
                    averageTime = message.getString("avgDelTime");
                    totalDistance = message.getString("totalDistance");
                    List<BinnerBean> binnerBeans = GsonUtils.gsonToList(message.getString("banners"), BinnerBean.class);
                    // Cleared before filling so that repeated successes replace the list rather
                    // than append to it; url and clickpage become each ADInfo's url and content.
                    ads.clear();
                    for (int i = 0; i < binnerBeans.size(); i++) {
                        ADInfo adInfo = new ADInfo();
                        adInfo.setUrl(binnerBeans.get(i).getUrl());
                        adInfo.setContent(binnerBeans.get(i).getClickpage());
                        ads.add(adInfo);
                    }
                    isRequestSuccess = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                isRequestSuccess = false;
            }
        });
    }

    /**
     * Same request and parsing as the first overload, but it notifies the given Handler and never
     * touches isRequestSuccess.
     */
    public void getData(Activity activity, String username, String mobile, final Handler handler) {
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(mobile)){
            return;
        }
        if(ads.size()>0){
            return;
        }
        StatisticsParam param = new StatisticsParam();
        param.customerid = Constants.customerId;
        param.customerMobile = Constants.customerMobile;
        OKHttp.httpPost(activity, "PS02", GsonUtils.gsonToJson(param), new ResponseListener() {
            @Override
            public void onResponses(String resp) {
                MLog.e("lg","获取banner ====="+resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    JSONObject message = jsonObject.getJSONObject("message");
                    orderSum = message.getString("orderSum");
                    averageTime = message.getString("avgDelTime");
                    totalDistance = message.getString("totalDistance");
                    List<BinnerBean> binnerBeans = GsonUtils.gsonToList(message.getString("banners"), BinnerBean.class);
                    ads.clear();
                    for (int i = 0; i < binnerBeans.size(); i++) {
                        ADInfo adInfo = new ADInfo();
                        adInfo.setUrl(binnerBeans.get(i).getUrl());
                        adInfo.setContent(binnerBeans.get(i).getClickpage());
                        ads.add(adInfo);
                    }
                    // OKHttp calls this listener on the UI thread, so the message is posted from
                    // there with what set to 1.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped here, so the handler gets no message, and a parse error also
            // sends none.
            @Override
            public void onError(String error) {
            }
        });
    }
}
