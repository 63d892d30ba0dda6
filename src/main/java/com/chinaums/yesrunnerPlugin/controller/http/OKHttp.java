/*
 * Sends form-encoded requests and image uploads with OkHttp and hands results back on the Android
 * UI thread. httpPost copies app and device details from the given activity into static fields,
 * then postHttp signs the payload with an MD5 mac and posts it. Each postHttp call is filed in
 * callsMap under the activity's class, so cancle can stop every pending call for that class. Both
 * upload methods skip that registry. Because all state is static and is overwritten on every call,
 * a request always carries the values set by the most recent httpPost.
 */
package com.chinaums.yesrunnerPlugin.controller.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.HttpResultBean;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.MD5Tools;
import com.chinaums.yesrunnerPlugin.utils.MLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttp {

    /**
     * Rebuilt by initHttp at the start of every public request method, so each request runs on a
     * fresh client with the timeouts set there.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Set by httpPost and sendMultipart; postHttp reads it through callActivity, so httpPost must
     * assign it before postHttp runs.
     */
    private static Activity activity;
    private static String pluginVersion = "1.0";
    private static String pluginName = "XgbPlugin";
    private static String osName = "android";
    /**
     * appVersion, deviceSN and bundleId stay empty until the first httpPost fills them from its
     * activity; postHttp sends whatever they hold at that moment.
     */
    private static String appVersion = "";
    private static String osVersion = Constants.getPhoneVersion();
    private static String deviceModel = Constants.getPhoneModel();
    private static String deviceSN = "";
    private static String bundleId = "";
    private static final String Tag = "OKHttp";
    /**
     * Key under which postHttp files each call; because it is the activity's class, all instances
     * of one Activity class share a single list.
     */
    private static Class className;

    /**
     * Maps an activity class to the calls started for it; entries grow with each postHttp and are
     * dropped only when cancle removes the whole entry.
     */
    private static Map<Class<?>, List<Call>> callsMap = new ConcurrentHashMap<>();
    private static List<Call> cllList = new LinkedList<>();

    /**
     * Constants.isRelease selects the release base URL plus the FrontService path, or else the
     * fixed test server.
     */
    private static String getURL() {
        String URL = "";
        if (Constants.isRelease) {
            URL = Constants.RELEASE_BASE_URL + "/front_xgb/FrontService";
        } else {
            //测试服地址
            URL = "http://203.0.113.10:24511/front_xgb/FrontService";
        }
        return URL;
    }

    private static void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);
        // Connect and read time out after 15 seconds, write after 30.
        okHttpClient = builder.build();
    }

    /**
     * Order matters: the device and app fields and className must be refreshed before initHttp and
     * postHttp, because postHttp reads them rather than taking parameters.
     */
    public static void httpPost(Activity mActivity, String controlNo, String data, final ResponseListener listener) {
        activity = mActivity;
        appVersion = Constants.getAppVersion(activity);
        deviceSN = Constants.getUUID(activity);
        bundleId = Constants.getAppPackageName(activity);

        className = activity.getClass();

        MLog.e("lg", "class ====" + className);
        MLog.e("lg", "class name ======================" + activity.getClass().getSimpleName());

        initHttp();
        postHttp(controlNo, data, listener);
    }

    private static void putCall(Class clazz, Call call) {
    }

    /**
     * call请求取消
     */
    public static void cancle(Activity activity) {
        // A null activity cancels nothing.
        if (activity == null) {
            return;
        }
        // The lookup is by class, so cancelling from one activity also cancels calls started by
        // any other instance of the same class.
        Class clazz = activity.getClass();
        //call存在，就获取链表，遍历取消
        List<Call> list = callsMap.get(clazz);
        if (list != null) {
            for (Call call : list) {
                // Calls already cancelled are skipped; finished calls are still in the list and
                // get cancel called on them too.
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
            //取消以后，删除map
            callsMap.remove(clazz);
        }

    }


    private static void postHttp(final String controlNo, String data, final ResponseListener listener) {
        String request_time = BasicsTools.getCurrentDate();
        // Example: for time T, code UM04 and data D, the mac is MD5 of T + "android" + "UM04" + D
        // + shop name + version + appKey. Every part except appKey also appears in the form, so
        // changing any part or its order changes the mac.
        String mac = MD5Tools.getMD5(request_time + "android" + controlNo + data + Constants.shopeName + Constants.version + Constants.appKey);
        //添加表单参数
        FormBody formBody = new FormBody.Builder()
                .add("request_time", request_time)
                .add("device_type", "android")
                .add("shop_name", Constants.shopeName)
                .add("trans_type", controlNo)
                .add("Plugin-Name", pluginName)
                .add("Plugin_Version", pluginVersion)
                .add("App-Name", Constants.shopeName)
                .add("App-Version", appVersion)
                .add("Os-Name", osName)
                .add("Os-Version", osVersion)
                .add("Device-Model", deviceModel)
                .add("Device-SN", deviceSN)
                .add("Bundle-Id", bundleId)
                .add("version", Constants.version)
                .add("data", data)
                .add("mac", mac)
                .build();

        final Request request = new Request.Builder()
                .url(getURL())
                .post(formBody)
                .build();
        // The call is registered before enqueue so that cancle can reach it even before it starts.
        final Call call = okHttpClient.newCall(request);
        // Captured now because a later httpPost replaces the static activity before this call's
        // callbacks run.
        final Activity callActivity = activity;
        List<Call> list = callsMap.get(className);
        if (list == null) {
            list = new LinkedList<>();
            callsMap.put(className, list);
        }
        list.add(call);

        // OkHttp runs these callbacks on a worker thread, so both branches use runOnUiThread
        // before touching the listener or showing a toast.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String exception = e.toString();
                callActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MLog.e(Tag, "onFailure=====" + exception);
                        // Every transport failure, including a call stopped by cancle, reaches the
                        // listener as this one fixed message.
                        listener.onError("服务器忙，请稍后发送请求!");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread; string() consumes it, so it can be
                // read only once.
                String s3 = response.body().string();

                MLog.i(Tag, "call=====" + call.toString() + "response =====" + s3);

                final HttpResultBean bean = GsonUtils.gsonToBean(s3, HttpResultBean.class);
                callActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success only the data field of the result envelope goes to the
                        // listener, not the whole response text.
                        if (bean.isSuccessful()) {
                            listener.onResponses(bean.getData());
                        } else {
                            // On a rejected result the user sees response_msg as a toast, and the
                            // listener also receives the same text.
                            BasicsTools.showToast(callActivity, bean.getResponse_msg());
                            listener.onError(bean.getResponse_msg());
                        }
                    }
                });

            }
        });

    }

    /**
     * Uses the same release or test switch as getURL, but for the upload service.
     */
    private static String uploadImageUrl() {
        String uRL = "";
        if (Constants.isRelease) {
            uRL = "https://upload.example/XgbService/UploadServlet";
        } else {
            //测试服地址
            uRL = "http://203.0.113.20:24111/XgbService/UploadServlet";
        }
        return uRL;
    }

    /**
     * 上传头像
     */
    public static void sendMultipart(final Activity mActivity, String signStr, Bitmap
            bitmap, final ResponseListener listener) {
        // Unlike httpPost, this call is never filed in callsMap, so cancle cannot stop it, and its
        // callbacks use mActivity rather than the static activity.
        activity = mActivity;

        initHttp();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 100 into memory, then sent as an octet-stream part under
        // the file name headPicture.png.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), baos.toByteArray());
        RequestBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "headPicture.png", fileBody)
                .addFormDataPart("userId", Constants.customerId)
                .addFormDataPart("signStr", signStr)
                .build();
        Request request = new Request.Builder().url(uploadImageUrl()).post(multipartBody).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MLog.e("lg", "e=================" + e.toString());
                        listener.onError("服务器忙，请稍后发送请求!");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("lg", "上传头像 result===========" +
                                "" + result);
                        // The raw body goes to the listener unparsed, and OkHttp calls onResponse
                        // for any HTTP status, so the listener has to judge success itself.
                        listener.onResponses(result);
                    }
                });

            }
        });
    }


    /**
     * Fire-and-forget upload: there is no listener, and the outcome is only logged.
     */
    public static void upLoadImage(Bitmap bitmap, String signStr) {
        initHttp();
        //把图片保存到本地（应用自己的临时目录）
        File file = new File(System.getProperty("java.io.tmpdir"), "head.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If writing the file fails, the method returns without sending anything and without
            // telling the caller.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);


        // 创建MultipartBody.Builder，用于添加请求的数据
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "multipart/form-data; name=\"file\""), fileBody)
                .addFormDataPart("userId", Constants.customerId)
                .addFormDataPart("signStr", signStr)
                .addFormDataPart("height", "200")
                .addFormDataPart("width", "200");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(uploadImageUrl()).post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("lg", "uploadMultiFile() failure=" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("lg", "uploadMultiFile() response=" + result);
            }
        });
    }




    public static void formUpload() {

    }



}
