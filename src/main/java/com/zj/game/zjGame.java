/*
 * Main Cocos2d-x activity that loads the cocos2djs native library, registers itself with
 * ExitAppUtils and as Data.mainActivity, keeps the screen on and, from API 19, keeps the system
 * bars hidden. During onCreate it builds a JSON object of channel, HTML version, app version,
 * device model, device ID and Wi-Fi MAC, and hands it to PayJni.sendInitComplete with code 100.
 * onResume raises window brightness to Data.minScreenBrightness, while finish and onDestroy both
 * unregister from ExitAppUtils.
 */
package com.zj.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.mellezo.usboss.mi.R;
import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.ExitAppUtils;
import com.selvazo.nbgame.util.PayJni;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class zjGame extends Cocos2dxActivity {
	static {
		// Runs when the class loads, so the native library is present before onCreate.
		System.loadLibrary("cocos2djs");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ExitAppUtils.getInstance().addActivity(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The Cocos2dxPrefsFile preferences are exposed to other code through Data.htmlVer.
		Data.htmlVer = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
		PackageManager manager = this.getPackageManager();
		Data.mainActivity = this;
		
		// On API 19 and above, the system UI flags are applied now and then every 3000 ms. The
		// runnable reposts itself, so it keeps repeating until onDestroy removes it. The handler is
		// static and shared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			hideSystemUI(getWindow().getDecorView());
			handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(this, 3000);
					hideSystemUI(getWindow().getDecorView());
				}
			};
			handler.postDelayed(runnable, 3000);
		}
		//渠道号，网页版本号 、设备型号，安卓版本，手机的序列号，手机的 mac地址
		try {
			// If any step below throws, the rest is skipped and sendInitComplete is never sent; a
			// device ID or MAC that can't be read is left out instead.
			Data.info = manager.getPackageInfo(this.getPackageName(), 0);
			JSONObject job = new JSONObject();
			
			job.put("errorCode", "200");
			job.put("channelCode",getString(R.string.channel));
			job.put("htmlVersion",getString(R.string.htmlVersion));
			Log.i("androidVersion====",Data.info.versionName);
			job.put("androidVersion", Data.info.versionName);
			job.put("deviveModel",Build.MODEL);
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			try {
				job.put("realIMEI", tm.getDeviceId());
				job.put("realMac", wifi.getConnectionInfo().getMacAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			PayJni.sendInitComplete(100, job.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 游戏界面
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(
				this);
		// Asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	private void hideSystemUI(View view) {
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Flags are written only when they differ, so the 3000 ms repeat changes nothing while the
		// bars stay hidden.
		if (view.getSystemUiVisibility() != flag) {
			view.setSystemUiVisibility(flag);
		}
	}

	/**
	 * Static, so it is shared by all instances; each onCreate on API 19 or above replaces it.
	 */
	static Handler handler;

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Brightness is only raised: with a floor of 0.3, for example, a window at 0.2 goes to
		// 0.3, while one at 0.5 stays.
		if (lp.screenBrightness < Data.minScreenBrightness) {
			lp.screenBrightness = Data.minScreenBrightness;
			getWindow().setAttributes(lp);
		}
		// Reset on every resume so Data.mainActivity names the visible instance.
		Data.mainActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void finish()
	{
		// Both finish and onDestroy call delActivity, so it can run twice for one activity.
		ExitAppUtils.getInstance().delActivity(this);
		super.finish();
	}
	public void onDestroy()
	{
		ExitAppUtils.getInstance().delActivity(this);
		// Clears every pending post, which ends the repeating UI-hiding runnable.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
