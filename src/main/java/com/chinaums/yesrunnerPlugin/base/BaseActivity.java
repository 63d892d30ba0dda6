/*
 * Base screen for the plugin's activities. onCreate hides the title bar, keeps the application
 * context and the activity, builds one progress dialog and subscribes the instance to the default
 * EventBus, and onDestroy undoes the subscription. Subclasses share the toast, log and progress
 * helpers, and the dialog is closed on every pause.
 */
package com.chinaums.yesrunnerPlugin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.utils.BaseProjectEvent;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.MLog;
import com.chinaums.yesrunnerPlugin.widget.MProgress;
import com.chinaums.yesrunnerPlugin.widget.flyn.Eyes;

import de.greenrobot.event.EventBus;

public class BaseActivity extends FragmentActivity {

    public Context context;
    public Activity mActivity;
    private MProgress progress;
    /**
     * Taken from the runtime class, so a subclass's log lines carry the subclass's fully qualified
     * name rather than BaseActivity.
     */
    private String Tag = getClass().getName().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is added, so subclasses have to call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getApplicationContext();
        mActivity = this;
        progress = new MProgress(this);
        EventBus.getDefault().register(this);
        Eyes.setStatusBarLightMode(
                this,
                android.support.v4.content.ContextCompat.getColor(this, R.color.white),
                true);
    }

    /**
     * Gives every subclass an event method for the register call in onCreate; subclasses override
     * it to handle BaseProjectEvent posts on the main thread.
     */
    public void onEventMainThread(BaseProjectEvent e) {
    }

    public void showToast(String msg) {
        BasicsTools.showToast(context, msg);
    }

    public void printI(String msg) {
        MLog.i(Tag, msg);
    }

    public void printD(String msg) {
        MLog.d(Tag, msg);
    }

    public void printE(String msg) {
        MLog.e(Tag, msg);
    }

    public void showProgress() {
        if (progress != null) {
            progress.show();
        }
    }

    public void dismissProgress() {
        if (progress != null) {
            progress.hide();
            progress.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("psj", "className:" + getClass().getSimpleName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on each pause, so a dialog shown by a subclass never stays open after the screen
        // leaves the foreground.
        dismissProgress();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops holding a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
