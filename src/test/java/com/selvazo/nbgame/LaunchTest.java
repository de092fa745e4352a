/*
 * Follows the launch: MianActivity adds a shortcut on first launch, raises brightness, starts
 * zjGame and finishes. The game screen then sends its device info as code 100. received and await
 * are shared with the other tests.
 */
package com.selvazo.nbgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.mellezo.usboss.mi.R;
import com.selvazo.nbgame.activity.MianActivity;
import com.selvazo.nbgame.util.Data;
import com.zj.game.zjGame;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The launch into the game screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** What the game last received from Java with the given code, read from the engine's log. */
	static JSONObject received(int code) throws Exception {
		// Each reply appears as sendInitComplete(code, json). The last match wins, and its prefix
		// and closing bracket are cut, so sendInitComplete(1, {"errorCode":"200"}) yields
		// {"errorCode":"200"}. No match gives null.
		String prefix = "sendInitComplete(" + code + ", ";
		String json = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2djs"))
			if (item.msg.startsWith(prefix))
				json = item.msg.substring(prefix.length(), item.msg.length() - 1);
		return json == null ? null : new JSONObject(json);
	}

	/** Waits up to 5 s for work that the app does on its own threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 100 checks 50 ms apart, about 5 s; the final assert fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	private void launch() {
		MianActivity main = Launch.launcher();
		assertEquals(zjGame.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// MianActivity finishes itself after starting the game screen and sets the window
		// brightness to at least Data.minScreenBrightness.
		assertTrue(main.isFinishing());
		assertTrue(main.getWindow().getAttributes().screenBrightness >= Data.minScreenBrightness);
	}

	@Test
	public void firstLaunchAddsTheShortcutOnce() {
		Application app = RuntimeEnvironment.getApplication();
		launch();
		// The first broadcast is the launcher's install-shortcut request, named after the app and
		// pointing at MianActivity with the launcher category.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(app.getString(R.string.app_name),
				shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MianActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));
		// After the first launch the guide flag is saved as the string false, and the second
		// launch sends no shortcut broadcast.
		assertEquals("false", app.getSharedPreferences(Data.SHAREDPREFERENCES_NAME, 0)
				.getString(Data.KEY_GUIDE_ACTIVITY, null));

		shadowOf(app).clearBroadcastIntents();
		launch();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void gameScreenSendsTheDeviceInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		zjGame game = Launch.start();
		// The game screen registers itself as Data.mainActivity and reports channel, versions and
		// IMEI under code 100; for realMac only its presence is checked.
		assertEquals(game, Data.mainActivity);
		JSONObject info = received(100);
		assertEquals("200", info.getString("errorCode"));
		assertEquals(app.getString(R.string.channel), info.getString("channelCode"));
		assertEquals(app.getString(R.string.htmlVersion), info.getString("htmlVersion"));
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				info.getString("androidVersion"));
		assertEquals("860000000000001", info.getString("realIMEI"));
		assertTrue(info.has("realMac"));
	}

	@Test
	public void gameScreenWithoutPhonePermissionStillSendsItsInitData() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Without phone permission the game screen still sends code 100 with errorCode 200.
		Robolectric.buildActivity(zjGame.class).setup();
		assertEquals("200", received(100).getString("errorCode"));
	}

	@Test
	public void gameScreenHidesTheSystemUiUntilDestroyed() {
		ActivityController<zjGame> game = Robolectric.buildActivity(zjGame.class).setup();
		View decor = game.get().getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Three seconds of main-looper time run the screen's delayed task, which sets the system
		// UI flags back to 5894. After destroy the flags stay cleared.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(5894, decor.getSystemUiVisibility());
		game.destroy();
		decor.setSystemUiVisibility(0);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, decor.getSystemUiVisibility());
	}
}
