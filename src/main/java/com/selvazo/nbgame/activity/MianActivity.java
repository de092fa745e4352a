/*
 * Entry activity that never stays on screen. It registers itself with ExitAppUtils and as
 * Data.mainActivity, raises window brightness to a floor, and calls
 * PollingUtils.stopPollingService for PushService when PollingUtils.manager is set. On first run
 * it broadcasts a home-screen shortcut request and stores "false" so later launches skip that
 * step. It then starts zjGame and finishes itself.
 */
package com.selvazo.nbgame.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.mellezo.usboss.mi.R;
import com.selvazo.cardgame.service.PushService;
import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.ExitAppUtils;
import com.selvazo.nbgame.util.PollingUtils;
import com.zj.game.zjGame;

public class MianActivity extends Activity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		
		
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// Any lower value, including a negative "use system default" brightness, is raised to
		// Data.minScreenBrightness (0.6); brighter settings are left as they are.
		if(lp.screenBrightness < Data.minScreenBrightness){
			lp.screenBrightness = Data.minScreenBrightness;
			getWindow().setAttributes(lp);
		}
		// Must be set before the shortcut code below, because the icon resource is resolved
		// through Data.mainActivity.
		Data.mainActivity = this;
		
		if(PollingUtils.manager != null){
			PollingUtils.stopPollingService(PushService.class, null);
		}

        //加载配置
		String mResultStr = this.getSharedPreferences(Data.SHAREDPREFERENCES_NAME, Context.MODE_WORLD_READABLE)
        		.getString(Data.KEY_GUIDE_ACTIVITY, "");
		// Any stored value other than "false", including the empty default on first run, sends the
		// shortcut broadcast; the editor below then saves "false".
		if(!"false".equals(mResultStr)){
			//创建桌面快捷图标。
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); //创建图标
			
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name)); // 图标的标题
	    
	    
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
        	//设置图标样式
			Intent.ShortcutIconResource.fromContext(Data.mainActivity, R.drawable.icon));
	    
	    intent.putExtra("duplicate", false); // 是否允许建立多个快捷方式
	    // 设置启动的意图
	    Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
	    // Points at this activity by component, so the shortcut relaunches this same entry point.
	    launcherIntent.setComponent(ComponentName
	    		.unflattenFromString("com.mellezo.usboss.mi/com.selvazo.nbgame.activity.MianActivity"));
	    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
	    
	    this.sendBroadcast(intent);

	    SharedPreferences settings = this.getSharedPreferences(Data.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Data.KEY_GUIDE_ACTIVITY, "false");
        editor.commit();
		}
        
		Intent intent = new Intent(this, zjGame.class);
		startActivity(intent);
		// Leaves zjGame as the visible screen; the overridden finish also removes this activity
		// from ExitAppUtils.
		finish();
	}
	
	/**
	 * 重写 关闭Activity
	 */
	public void finish() {
		ExitAppUtils.getInstance().delActivity(this);
		super.finish();
	}
	
	public void onDestroy() {
		ExitAppUtils.getInstance().delActivity(this);
		super.onDestroy();
	}
}
