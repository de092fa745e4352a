/*
 * Process-wide static holder for settings, shared activity references, preference keys and the
 * dialog callback interface. Other classes read and write these fields directly.
 */
package com.selvazo.nbgame.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

public class Data {
	public static PackageInfo info;
	public static String REQUELOGPATH = 
		"http://203.0.113.37:8090/AndroidLog/rest/admin/LogManageController/createClientZipLog";
	public static byte[] pushBytes ;
    /**
     * Set by MianActivity.onCreate and used as the context for the handler, dialogs and vibration;
     * PushService posts nothing while it is non-null.
     */
    public static Activity mainActivity;//handler使用
    public static Activity videoActivity;//video使用
    //屏幕最小亮度值
    public static float minScreenBrightness=0.6f;
    public static String accountInfo;
    public static SharedPreferences htmlVer;
    //本地推送数据地址
    public static String PUSHFILE = "http://203.0.113.37:11111/LocalPushDataUSBoss.json";
    //桌面快捷方式
    public static final String SHAREDPREFERENCES_NAME = "my_pref";
    public static final String KEY_GUIDE_ACTIVITY = "main_activity";
	public static String appId_MIUI = "YOUR_MI_APP_ID";
	public static String appKey_MIUI = "YOUR_MI_APP_KEY";
	public static String miuiuid;
	/**
	 * MethodMIUI sets this to false before each payment.
	 */
	public static boolean canPauseAndPush = true;
	//回调监听
	public interface DialogListenerAcceptOrCancel {
		/**
		 * click is true for Accept and false for Cancel; editStr is empty unless the dialog shows
		 * its edit field.
		 */
		public void getAcceptOrCancel(Boolean click,String editStr,String funName);
	}
	
}
