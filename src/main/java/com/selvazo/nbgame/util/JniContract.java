/*
 * Vibrates the device for 300 ms through the vibrator service of Data.mainActivity.
 */
package com.selvazo.nbgame.util;

import android.content.Context;
import android.os.Vibrator;

public class JniContract{
	/**
	 * 震动手机
	 */
	public void playVibrate(){
		((Vibrator)Data.mainActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
	}
}
