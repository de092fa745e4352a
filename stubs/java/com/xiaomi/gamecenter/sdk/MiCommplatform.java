// Stand-in (stubs/) for the Xiaomi game-center SDK's sign-in and billing service, which is not
// rebuilt. Sign-in answers code 0 with the account made at Init (a uid and a new session id), or
// the code a test sets in loginCode. Billing logs the order it is given and answers unpaid
// (-18004), unless a test's own call sets paid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
	private static final MiCommplatform instance = new MiCommplatform();
	public static MiAccountInfo account;
	public static int loginCode = 0;
	public static boolean paid = false;

	public static void Init(Context context, MiAppInfo appInfo) {
		account = new MiAccountInfo(new Random().nextInt(Integer.MAX_VALUE),
				UUID.randomUUID().toString());
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		Log.i("MiCommplatform", "miUniPay " + buyInfo);
		listener.finishPayProcess(paid ? 0 : -18004);
	}
}
