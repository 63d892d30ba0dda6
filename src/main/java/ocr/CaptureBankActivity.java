/*
 * Runs a camera scan for a bank card and hands the result back to the caller. onResume builds a
 * new CameraManager and opens the camera once a preview surface exists: directly when hasSurface
 * is set, otherwise from the surfaceCreated callback. Opening the camera also creates the
 * CaptureHandler. handleResult beeps, stores the result in RequestCodes.scannedBankCard, sets
 * RESULT_OK and finishes. onPause stops the handler, timer, beeper and camera, and removes the
 * surface callback if no surface was created.
 */
package ocr;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import base.BaseActivity2;
import cn.dmuzhi.www.superguide.R;
import app.config.RequestCodes;
import ocr.handler.CaptureHandler;
import ocr.result.IdCardResult;

import java.io.IOException;

import tools.scanning.BeepManager;
import tools.scanning.DialogClickListener;
import tools.scanning.InactivityTimer;
import tools.scanning.camera.CameraManager;
import tools.scanning.view.IDCardPositiveViewfinderView;

/**
 * 扫描银行卡的Activity
 */
public class CaptureBankActivity extends BaseActivity2 implements
		SurfaceHolder.Callback {

	private static final String TAG = CaptureBankActivity.class.getSimpleName();
	private CaptureHandler captureHandler;
	private IDCardPositiveViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; decides whether onResume opens the
	 * camera at once or waits for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Always null when the handler is built, since onResume resets it before any initCamera call
	 * can follow.
	 */
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;
	private TextView backButton;
	private TextView flashButton;

	public IDCardPositiveViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 获取CaptureHandler
	 */
	public Handler getHandler() {
		// Null before the camera has opened, after onPause, and after a failed open, so callers
		// must check it.
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * 创建方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持Activity处于唤醒状态
		setContentView(R.layout.capture_bank_layout);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);  
		beepManager = new BeepManager(this); 

		backButton = (TextView) findViewById(R.id.qrcode_back); 
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureBankActivity.this.finish();
			}
		});
		flashButton = (TextView) findViewById(R.id.qrcode_flash);
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cameraManager != null) {
					// The button's selected state mirrors the flash state and flips only when
					// openFlash or closeFlash returns true, so a failed toggle leaves the button
					// unchanged.
					if (flashButton.isSelected()) {
						if (cameraManager.closeFlash()) {
							flashButton.setSelected(false);
						}
					} else {
						if (cameraManager.openFlash()) {
							flashButton.setSelected(true);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

        // A new manager is built on every resume because onPause closed the driver of the old one;
        // the viewfinder gets the same instance.
        cameraManager = new CameraManager(getApplication());
		viewfinderView = (IDCardPositiveViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		// Reset so that initCamera builds a handler bound to the new camera manager.
		captureHandler = null;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) { // surface已存在，直接初始化相机
			initCamera(surfaceHolder);
		} else { // 等待surface创建后再初始化相机
			surfaceHolder.addCallback(this);
		}
		
		  beepManager.updatePrefs();
	      inactivityTimer.onResume();

        characterSet = null;
	}

	@Override
	protected void onPause() {
		 // The handler, which was built around this camera manager, is stopped and dropped before
		 // the camera driver is closed below.
		 if (captureHandler != null) {
	           captureHandler.quitSynchronously();
	            captureHandler = null;
	        }
	        inactivityTimer.onPause();

	        beepManager.close();
	        cameraManager.closeDriver();
	        // If the surface never appeared, the callback added in onResume is still registered;
	        // removing it keeps surfaceCreated from opening the camera after the pause.
	        if (!hasSurface) {
	            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	            SurfaceHolder surfaceHolder = surfaceView.getHolder();
	            surfaceHolder.removeCallback(this);
	        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 当surface被创建时调用
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second initCamera call if the callback fires while a surface is
		// already recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	/**
	 * 当surface被销毁时调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	/**
	 * 当surface的格式发生改变时调用
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param result 识别结果
	 */
	public void handleResult(IdCardResult result) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		// The result travels through the static RequestCodes.scannedBankCard; the intent returned with
		// RESULT_OK gets nothing added here.
		RequestCodes.scannedBankCard = (result);
		// The launching intent goes back unchanged.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**
	 * 初始化相机
	 * 
	 * @param surfaceHolder 预览用的SurfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// A null holder is a programming error, so it throws instead of showing the dialog.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Returns early when the camera is already open, so a second call does not reopen it or
		// replace the handler.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (captureHandler == null) {
				captureHandler = new CaptureHandler(this, characterSet, cameraManager);
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showCameraErrorDialog();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraErrorDialog();
		}
	}

	private void showCameraErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("出错啦，您未开启摄像头权限，无法扫描银行卡");
		// Both the OK button and cancelling the dialog go to a DialogClickListener built with this
		// activity.
		builder.setPositiveButton("OK", new DialogClickListener(this));
		builder.setOnCancelListener(new DialogClickListener(this));
		builder.show();
	}

}
