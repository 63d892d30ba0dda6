/*
 * Base activity for the app's screens. In onCreate it adds itself to ActivityStack.activityList,
 * records the display size and loads the cached employee record into empInfo, so subclasses can
 * use these fields once super.onCreate returns. Helper loaders return cached shipment and
 * order-group lists, or new empty lists when nothing is cached. initBackButton makes the
 * back_layout view finish the screen. A permission result for RequestCodes.REQUEST_PERMISSIONS
 * either calls permissionCallback, if one is set, or shows a dialog that leads to the app's system
 * settings page.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import common.CacheStore;
import app.config.RequestCodes;
import common.model.EmployeeInfo;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import work.model.OrderGroup;
import work.model.Shipment;

public class BaseActivity2 extends FragmentActivity {
    protected int screenWidth;
    protected int screenHeight;
    /**
     * After onCreate this is not null, because loadEmpInfo substitutes a blank EmployeeInfo when
     * nothing is cached.
     */
    protected EmployeeInfo empInfo;
    /**
     * Notified only when every result for REQUEST_PERMISSIONS is granted. If it is left null, a
     * full grant has no visible effect.
     */
    protected PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing in this class removes the activity from this shared static list.
        ActivityStack.activityList.add(this);

        // Reads the default display size in pixels once. Nothing here updates screenWidth or
        // screenHeight later, for example after rotation.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // Runs last, so empInfo is ready for subclass code that follows super.onCreate.
        loadEmpInfo();
    }


    //将员工信息从缓存中载入
    protected void loadEmpInfo() {
        CacheStore cache = null;

        Object cacheData = cache.read("empinfo", this);
        if (cacheData != null) {
            // The cached object is cast without a type check, so anything other than an
            // EmployeeInfo under "empinfo" throws ClassCastException here.
            empInfo = (EmployeeInfo) cacheData;
        } else {
            empInfo = new EmployeeInfo();
        }
    }

    /**
     * Returns the list cached under "journalinfo". The cast is unchecked, so element types are
     * checked only when elements are read. A missing entry gives a new empty list that is not
     * written back to the cache.
     */
    protected List<Shipment> loadJournalList() {
        CacheStore cache = null;
        Object journalData = cache.read("journalinfo", this);
        if (journalData != null) {
            return (List<Shipment>) journalData;
        } else {
            return new ArrayList<Shipment>();
        }
    }

    /**
     * Same pattern as loadJournalList, for the "baoxiaoinfo" key and OrderGroup items.
     */
    protected List<OrderGroup> loadBaoxiaoList() {
        CacheStore cache = null;
        Object data = cache.read("baoxiaoinfo", this);
        if (data != null) {
            return (List<OrderGroup>) data;
        } else {
            return new ArrayList<OrderGroup>();
        }
    }


    // Called by a screen at the end of its onCreate.
    protected void onInitFinished() {
    }

    //初始化后退按钮
    protected void initBackButton() {
        // The current layout must contain R.id.back_layout, so call this after setContentView.
        // Otherwise findViewById returns null and the next line throws.
        ViewGroup backLayoutView = (ViewGroup) findViewById(R.id.back_layout);
        backLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On any lookup failure it prints the stack trace and returns null, so callers must check for
     * null.
     */
    public PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes reach only the superclass.
        if (requestCode == RequestCodes.REQUEST_PERMISSIONS) {
            boolean isGranted = true;
            // A single denied entry fails the whole request. An empty grantResults array, which
            // Android passes when a request is interrupted, counts as granted and triggers the
            // callback.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (!isGranted) {
                //有权限未被授予
                final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
                dialog.setDialogTitle("示例CRM需要足够的权限才可以正常使用，请到 “应用信息 -> 权限” 中授予！");
                dialog.setAcceptText("去手动授权");
                dialog.setCancelText("知道了");

                dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
                    @Override
                    public void onButtonClick(int where) {
                        dialog.dismiss();
                        // A value of 0 only closes this screen. Any other value opens the settings
                        // page and then closes the screen, so the screen must be reopened to try
                        // again.
                        if (where == 0) {
                            // 退出
                            BaseActivity2.this.finish();
                        } else {
                            // 手动授权
                            Intent localIntent = new Intent();
                            // Opens the system app-details page for this package through a
                            // "package:" URI. The NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS
                            // flags keep that page out of this app's back stack and recents list.
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            localIntent.setData(Uri.parse("package:" + getPackageName()));
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(localIntent);
                            BaseActivity2.this.finish();
                        }
                    }
                });
                dialog.show();
                DialogUtils.setDialogWidth(dialog);
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                }
            }
        }
    }

}
