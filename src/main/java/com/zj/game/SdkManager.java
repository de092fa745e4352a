/*
 * Lazily created singleton that carries SDK requests to the game: login opens a notification
 * through MethodMIUI, send-data keeps the account string in Data and asks for a login log the
 * first time one arrives, and logout shows a dialog on the UI thread. Pay and show-center do
 * nothing.
 */
package com.zj.game;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selvazo.cardgame.data.bean.GetDataByNetWorkBean;
import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.MethodMIUI;

public class SdkManager implements ISdkManager {
	private static SdkManager instance;
	private zjGame game;

	/**
	 * Binds the instance to Data.mainActivity on first call, so zjGame.onCreate must have run
	 * before.
	 */
	public static Object getInstance() {
		if (instance == null) {
			instance = new SdkManager();
			instance.game = (zjGame) Data.mainActivity;
		}
		return instance;
	}

	@Override
	public void doSdkLogin(String params) {
		MethodMIUI.Instance().openNotification();
	}

	@Override
	public void doSdkPay(String params) {

	}

	public void doSdkSendData(String params) {
		// Only the first call triggers the login log; later calls just replace the string.
		if (Data.accountInfo == null) {
			Data.accountInfo = params; // the log's thread reads it, so it is stored first
			GetDataByNetWorkBean.getLoginLog();
		}
		Data.accountInfo = params;
	}

	@Override
	public void doSdkShowCenter(String params) {

	}

	@Override
	public void doSdkLogout(final String params) {
		game.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// "1" shows a dialog whose button kills the process, other numbers do nothing,
					// and a non-numeric value makes parseInt throw, so the catch kills the process
					// at once.
					switch (Integer.parseInt(params)) {
					case 1: {
						new AlertDialog.Builder(
								Data.mainActivity)
								.setTitle("提示")
								.setMessage("请重新登录游戏")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												android.os.Process
														.killProcess(android.os.Process
																.myPid());

											}
										}).show();
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});

	}

}
