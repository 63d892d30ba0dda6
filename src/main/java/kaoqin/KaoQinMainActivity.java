/*
 * Runs the clock-in screen: it follows the device location, checks it with the server, and submits
 * a clock-in with a photo. onCreate runs initViews, initLocation and loadClockInfo in that order,
 * either at once or deferred until location permission is granted. Each location fix stores
 * latitude and longitude, requests a reverse geocode for the address, and asks the server whether
 * the point is in range; the answer reaches the main-thread handler, which sets inRange and swaps
 * the result layers. A taken photo is uploaded and its server url kept in photoUrl, and
 * submitClockIn needs inRange, photoUrl and a non-zero position before sending. A background
 * thread advances a server-seeded clock once per second.
 */
package kaoqin;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.camera.TakePhotoActivity;
import tools.image.BitmapLoader;
import tools.util.DensityUtil;
import tools.util.PermissionUtil;

public class KaoQinMainActivity extends BaseActivity2 {

    /**
     * Container around the photo; showPhoto gives it padding once a photo is shown.
     */
    private ViewGroup photoLayout;
    private ViewGroup successLayout;    // 打卡成功层
    private ViewGroup failLayout;       // 打卡失败层

    private ImageView photoView;        // 拍照
    private ImageView refreshView;      // 刷新当前定位
    private TextView acceptView;
    private TextView addressView;
    private TextView statisticsView;
    private TextView timeView;

    /**
     * Stays empty until an upload succeeds, and submitClockIn refuses to send while it is empty.
     */
    private String photoUrl;            // 服务器照片地址

    /**
     * Started in initLocation and by the refresh button, stopped after a successful reverse
     * geocode, and nulled in onDestroy, so every use checks for null.
     */
    public LocationClient locationClient = null;
    public GeoCoder geoCoder = null;
    /**
     * Starts false, so clocking in stays blocked until the server range check answers Y; only the
     * handler changes it.
     */
    private boolean inRange;            // 是否在范围内
    /**
     * Last fix in bd09ll coordinates; both stay 0 until the first fix, and submitClockIn treats 0
     * as no location.
     */
    private double latitude;
    private double longitude;

    /**
     * Displayed time: device time at creation, replaced by server time in loadClockInfo, then
     * advanced one second per tick by clockThread.
     */
    private Date currentTime = new Date();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日 E HH:mm:ss");
    /**
     * Started once the server time load finishes and interrupted in onDestroy.
     */
    private Thread clockThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin_main_layout);

        // Setup runs at once only when both location permissions are held; otherwise the same
        // steps are placed in permissionCallback, and no views are bound until it runs.
        if(PermissionUtil.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION}, this)) {
            // Order matters: initLocation animates refreshView and its geocode listener writes
            // addressView, so the views must be found first.
            initBackButton();
            initViews();
            initLocation();
            loadClockInfo();
        } else {
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    initBackButton();
                    initViews();
                    initLocation();
                    loadClockInfo();
                }
            };
        }
    }

    private void initViews() {
        photoView = (ImageView) findViewById(R.id.addimage);
        refreshView = (ImageView) findViewById(R.id.reflocation);
        acceptView = (TextView) findViewById(R.id.accept);
        addressView = (TextView) findViewById(R.id.address);
        statisticsView = (TextView) findViewById(R.id.statistics);
        timeView = (TextView) findViewById(R.id.time);
        photoLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);
        successLayout = (ViewGroup) findViewById(R.id.ts_success);
        failLayout = (ViewGroup) findViewById(R.id.ts_fail);

        // 打卡
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClockIn();
            }
        });

        // 拍照
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KaoQinMainActivity.this, TakePhotoActivity.class);
                // Passes base64 false; onActivityResult then takes the image path from
                // RequestCodes.cachedImage, not from the result intent.
                intent.putExtra("base64", false);
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                // 拍照界面动画
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
            }
        });

        // 统计
        statisticsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KaoQinMainActivity.this, KaoQinStatisticsActivity.class);
                startActivity(intent);
            }
        });

        // 我的位置
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KaoQinMainActivity.this, LocationBaiduActivity.class));
            }
        });

        // 刷新定位信息
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(KaoQinMainActivity.this, R.anim.ref_location);
                animation.start();
                refreshView.startAnimation(animation);
                // Restarting the client resumes the fixes every 1000 ms; the next successful
                // reverse geocode stops it again and clears this animation.
                if (locationClient != null) {
                    locationClient.start();
                }
            }
        });
    }

    private void initLocation() {
        // 启动定位动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.ref_location);
        animation.start();
        refreshView.startAnimation(animation);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");                   // 可选，设置定位时地址的坐标类型,默认国测局坐标类型
        option.setScanSpan(1000);                       // 设置发起定位请求的间隔时间为1000ms
        option.setOpenGps(true);                        // 可选，设置是否使用gps
        option.setLocationNotify(true);                 // 可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(false);             // 可选，定位SDK内部是一个service，并放到了独立进程。如果设置为true，则在stop时会杀死service 默认不杀死
        option.SetIgnoreCacheException(false);          // 可选，设置是否收集Crash信息, 默认收集
        option.setEnableSimulateGps(false);             // 可选，设置是否屏蔽模拟GPS（使用模拟GPS时，多数使用网络定位提交的GPS坐标不准确）
        locationClient.setLocOption(option);
        // From here fixes reach LocationReceiver about once a second until stop is called.
        locationClient.start();

        // 反地址编码
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only a successful result writes the address and ends updates and the spinner; on
                // failure the client keeps running and the next fix tries again.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressView.setText(reverseGeoCodeResult.getAddress());
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                    refreshView.clearAnimation();
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }
        });
    }

    /**
     * Seeds currentTime from the server's time, so the shown clock follows the server rather than
     * the device clock.
     */
    private void loadClockInfo() {
        LoadingDialog.show(this, "载入中...", true);
        AttendanceApi.loadServerTime(this, empInfo, new AttendanceApi.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String t = data.getString("time");
                    // Server time must be yyyy-MM-dd HH:mm:ss; on any failure currentTime keeps
                    // the device time set at field initialisation.
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    currentTime = simpleFormat.parse(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
                // Placed here rather than in onSuccess, so the clock starts from whatever
                // currentTime holds whether or not parsing worked.
                startClock();
            }
        });
    }

    /**
     * Runs once per location fix; the answer is posted to the handler instead of touching views
     * from the callback.
     */
    private void checkInRange(double latitude, double longitude) {
        AttendanceApi.checkLocation(this, empInfo, latitude, longitude, new AttendanceApi.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String status = data.getString("judge");
                    // Only the exact string Y counts as in range and any other value means out of
                    // range, while a missing field throws and leaves inRange unchanged.
                    if (status.equals("Y")) {   // success
                        Message.obtain(handler, R.id.quit, null).sendToTarget();
                    } else {                    // fail
                        Message.obtain(handler, R.id.fail, null).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void startClock() {
        // 开启线程
        clockThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each tick adds one second before showing, then sleeps a second; a server
                        // time of 08:59:59 is first shown as 09:00:00.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentTime);
                        calendar.add(Calendar.SECOND, 1);
                        currentTime = calendar.getTime();
                        // Formatting happens on this thread, but the text is set on the main
                        // thread through the handler under R.id.success.
                        Message.obtain(handler, R.id.success, timeFormat.format(currentTime)).sendToTarget();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // An interrupt during sleep throws InterruptedException, which lands here and
                    // ends the loop; this is how onDestroy stops the thread.
                    e.printStackTrace();
                }
            }
        });
        clockThread.start();
    }

    /**
     * Created while the activity is built on the main thread, so every case runs there; R.id
     * values serve as message codes for clock text, out of range and in range.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case R.id.success:
                    timeView.setText(msg.obj.toString());
                    break;
                case R.id.fail:     // 不在范围中
                    inRange = false;
                    successLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.quit:     // 在范围中
                    inRange = true;
                    successLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    break;

            }
        };
    };

    // 提交打卡信息
    private void submitClockIn() {
        // Checks run in this order and only the first failing one is reported: range, then photo,
        // then a non-zero position.
        if (!inRange) {
            Toast.makeText(KaoQinMainActivity.this, "当前不在考勤范围内", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(photoUrl)) {
            Toast.makeText(KaoQinMainActivity.this, "请先拍照", Toast.LENGTH_SHORT).show();
        }  else if (latitude == 0 || longitude == 0) {
            Toast.makeText(KaoQinMainActivity.this, "定位失败，请开启定位后重试", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            // Sends the address text as currently displayed, not a fresh lookup, together with the
            // last stored coordinates.
            AttendanceApi.submitCheckIn(this, empInfo, photoUrl, addressView.getText().toString(),
                    latitude, longitude, new AttendanceApi.ResultCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // After the success message finishes, opens the month list and closes this
                    // screen.
                    LoadingDialog.show(KaoQinMainActivity.this, "打卡成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            Intent intent = new Intent(KaoQinMainActivity.this, KaoQinListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                @Override
                public void onFinished() {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The image path is read from the static RequestCodes.cachedImage; when it is null nothing
        // is uploaded and no dialog appears.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
            if (RequestCodes.cachedImage != null) {
                List<String> images = new ArrayList<String>();
                images.add(RequestCodes.cachedImage);
                LoadingDialog.show(this, "载入中...", true);
                // 上传图片到服务器
                ApiClient.uploadFiles(this, images,
                        String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}",
                                empInfo.getTicket(), Integer.valueOf(android.R.attr.id)),
                        new ApiClient.UploadCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Only the first returned entry's url is kept; it becomes the photoUrl
                            // sent with the clock-in, and the preview appears only after it is
                            // stored.
                            photoUrl = jsonArray.getJSONObject(0).getString("url");
                            showPhoto(RequestCodes.cachedImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /*
    * 显示拍摄的照片
    */
    private void showPhoto(String path) {
        // The cached value is a plain file path, so it is turned into a file URI for the loader.
        Uri uri = Uri.parse("file://" + path);
        Bitmap bitmap = BitmapLoader.load(this, uri);
        photoView.setImageBitmap(bitmap);
        // Once a photo is shown, the image becomes a 160 dp square with 10 dp padding inside its
        // container.
        int padding = DensityUtil.dp2px(this, 10.0F);
        int width = DensityUtil.dp2px(this, 160.0F);
        photoLayout.setPadding(padding, padding, padding, padding);
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        photoView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the client makes the refresh click and the geocode listener skip it after
        // destroy.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (clockThread != null) {
            clockThread.interrupt();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /*
    * 监听器
    */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored; each other fix overwrites the stored position and starts
            // both a reverse geocode and a range check, repeating every 1000 ms until the client
            // stops.
            if (location != null) {
                // 定位成功
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // 发起反地址编码
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latlng);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                // 判断是否在范围内
                checkInRange(latitude, longitude);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
