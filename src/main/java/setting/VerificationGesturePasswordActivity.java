/*
 * Checks a drawn gesture against the saved safe password and gives the caller RESULT_OK on a
 * match. setListeners builds a GestureLockLayout and hands it the container. Its onResult callback
 * does the comparison, and onSuccess and onFailure are left empty. errorCount counts wrong tries
 * for the life of the activity. The first four show a shaking message with the tries left, and the
 * fifth opens a TimeoutDialog that clears cached data and goes to the login screen. The
 * forget-password row leaves without a result and opens the gesture-password change screen.
 */
package setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.ActivityStack;
import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import common.CacheStore;

import login.LoginActivity;

import tools.dialog.DialogUtils;
import tools.dialog.TimeoutDialog;
import tools.gesture.GestureLockLayout;
import tools.gesture.GesturePathView;

/**
 * 手势验证界面
 */
public class VerificationGesturePasswordActivity extends BaseActivity2 {

    // 容器
    private FrameLayout gestureContainer;

    // 手势面板
    private GestureLockLayout gestureView;

    // 错误消息
    private TextView errorMessage;

    // 忘记密码
    private ViewGroup forgetPasswordLayout;

    // 错误计数
    private int errorCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_gesture_password_main_layout);
        initBackButton();
        bindViews();
        setListeners();
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        gestureContainer = (FrameLayout) this.findViewById(R.id.gesture_container);
        errorMessage = (TextView) this.findViewById(R.id.errMsg);
        forgetPasswordLayout = (ViewGroup) this.findViewById(R.id.forget_password);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VerificationGesturePasswordActivity.this, ChangeGesturePasswordActivity.class);
                // The "onlychange" flag is passed to the change screen. Finishing here without
                // setResult gives the caller RESULT_CANCELED.
                intent.putExtra("onlychange", true);
                VerificationGesturePasswordActivity.this.startActivity(intent);
                VerificationGesturePasswordActivity.this.finish();
            }
        });
        gestureView = new GestureLockLayout(this, false, "", new GesturePathView.GestureCallback() {
            @Override
            public void onSuccess() {
                // 什么都不做
            }

            @Override
            public void onFailure() {
                // 什么都不做
            }

            @Override
            public void onResult(String result) {
                // 与保存的手势密码比对
               if ((empInfo.getSafePassword()).equals(result)) {
                    // On a match, the launching intent itself is returned as the result data.
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                   // Wrong tries 1 to 4 raise errorCount to 1 through 4 and show 4, 3, 2 and 1
                   // tries left. On the fifth wrong try errorCount is already 4, so the dialog
                   // branch runs.
                   if (errorCount < 4) {
                       // 未达到错误上限
                       errorCount ++;
                       gestureView.setResultDelay(1000L);
                       errorMessage.setText("密码错误，还可以输入" + (5 - errorCount) + "次");
                       errorMessage.setVisibility(View.VISIBLE);
                       ObjectAnimator objectAnimator = shakeView(errorMessage, 20);
                       // With 1500 ms and a keyframe every tenth of the run, each swing lasts 150
                       // ms.
                       objectAnimator.setDuration(1500);
                       objectAnimator.start();
                       objectAnimator.addListener(new AnimatorListenerAdapter() {
                           @Override
                           public void onAnimationEnd(Animator animation) {
                               super.onAnimationEnd(animation);
                           }
                       });
                   } else {
                       // 第五次输错，超时对话框
                       final TimeoutDialog dialog = new TimeoutDialog(VerificationGesturePasswordActivity.this);
                       dialog.setContent("手势密码连续输错5次，请重新登录");
                       dialog.setOnTimeoutListener(new TimeoutDialog.OnTimeoutConfirmListener() {
                           @Override
                           public void onConfirm() {
                               // Only the "empinfo" cache entry is removed here, and the login
                               // screen opens after the stacked activities are closed.
                               ActivityStack.finishAll();
                               CacheStore.remove("empinfo", VerificationGesturePasswordActivity.this);
                               Intent intent = new Intent(VerificationGesturePasswordActivity.this, LoginActivity.class);
                               VerificationGesturePasswordActivity.this.startActivity(intent);
                               VerificationGesturePasswordActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                           }
                       });
                       dialog.show();
                       DialogUtils.setDialogWidthRatio(dialog, 0.8f);
                   }
                }
            }
        });
        gestureView.setParentView(gestureContainer);
    }

    // 错误消息抖动
    private ObjectAnimator shakeView(View v, float range) {
        // Moves translationX, in pixels, through nine offsets alternating between -range and
        // +range. It starts and ends at 0, so the view ends back in its place.
        PropertyValuesHolder keyframeAnim = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(.0f, 0f),
                Keyframe.ofFloat(.1f, -range),
                Keyframe.ofFloat(.2f, range),
                Keyframe.ofFloat(.3f, -range),
                Keyframe.ofFloat(.4f, range),
                Keyframe.ofFloat(.5f, -range),
                Keyframe.ofFloat(.6f, range),
                Keyframe.ofFloat(.7f, -range),
                Keyframe.ofFloat(.8f, range),
                Keyframe.ofFloat(.9f, -range),
                Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(v, keyframeAnim);
    }
}
