package com.selvazo.nbgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.selvazo.nbgame.activity.MianActivity;
import com.zj.game.zjGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import servers.GameServers;

/**
 * The start: Robolectric is the app's host here. It launches the app as the launcher would, follows
 * the activity that MianActivity starts as Android would, and prints what the game receives from
 * Java (the engine stand-in's log). The game's servers are the local stand-in. Run it with {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Launches MianActivity from the manifest's launch intent, as the launcher would. */
	public static MianActivity launcher() {
		Context app = RuntimeEnvironment.getApplication();
		// the device's IMEI, which Robolectric's phone lacks
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs the whole create, start and resume sequence, as a real launch would.
		return Robolectric.buildActivity(MianActivity.class, launch).setup().get();
	}

	/** Launches the app and follows it into the game screen. */
	public static zjGame start() {
		// Robolectric records the started activity but does not launch it, so the game screen is
		// built here from the recorded intent.
		Intent next = shadowOf(launcher()).getNextStartedActivity();
		System.out.println("MianActivity started " + next.getComponent().getClassName());
		return Robolectric.buildActivity(zjGame.class, next).setup().get();
	}

	@Test
	public void launch() throws Exception {
		// The servers are up and pointed at before the launch, so requests made while launching
		// reach them.
		GameServers servers = new GameServers().pointApp();
		start();
		// Every message Java sends the game is logged under the engine tag cocos2djs.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2djs"))
			System.out.println("game receives: " + item.msg);
		servers.stop();
	}
}
