/*
 * Launches into the game screen before each test, then sends the game's messages through
 * MethodMIUI.sendMessgaeToNdSdk or SdkManager. It reads the replies the game would get from the
 * cocos2djs log with LaunchTest.received. Work the app posts to the main looper runs when the
 * looper is idled. Logs and kills made on other threads are polled with await.
 */
package com.selvazo.nbgame;

import static com.selvazo.nbgame.LaunchTest.await;
import static com.selvazo.nbgame.LaunchTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.widget.TextView;

import com.mellezo.usboss.mi.R;
import com.selvazo.nbgame.util.CustomAlertDialogCancelAccpt;
import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.JniContract;
import com.selvazo.nbgame.util.MethodMIUI;
import com.selvazo.nbgame.util.SecurityTools;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zj.game.SdkManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import servers.GameServers;

/** The game's calls into Java after the launch. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	/**
	 * The IMEI here matches the device id that Launch.launcher sets, and the tests expect both
	 * fields back in the server's logs.
	 */
	private static final String ACCOUNT = "{\"id\":\"1001\",\"IMEI\":\"860000000000001\"}";
	private GameServers servers;

	@Before
	public void launch() throws Exception {
		servers = new GameServers().pointApp();
		Launch.start();
		// These static fields outlive a test, so each test resets them: no stored account, sign-in
		// answers code 0, and billing answers unpaid.
		Data.accountInfo = null;
		MiCommplatform.loginCode = 0;
		MiCommplatform.paid = false;
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	private void game(int typeId, String json) {
		((MethodMIUI) MethodMIUI.getInstance()).sendMessgaeToNdSdk(typeId, json);
		// Idling runs what the call posted, such as replies, toasts and dialogs, before the test
		// asserts on them.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void initAndLoginSendsTheUid() throws Exception {
		// Type 2 initialises and signs in. On success the game gets code 1 with errorCode 200 and
		// the uid of the account made at initialisation.
		game(2, "");
		assertEquals("{\"errorCode\":\"200\",\"uid\":\"" + MiCommplatform.account.getUid() + "\"}",
				received(1).toString());
	}

	@Test
	public void refusedAccountOrFailedSignInFailTheLogin() throws Exception {
		game(2, "");
		// An empty session id fails the sign-in check with errorCode 404 and a toast naming the
		// missing uid or session.
		MiCommplatform.account = new MiAccountInfo(7, "");
		game(1, "");
		assertEquals("404", received(1).getString("errorCode"));
		assertEquals("游戏登录失败：uid or session missing", ShadowToast.getTextOfLatestToast());

		// received returns the last matching line. Clearing the log keeps the previous step's
		// reply from being read if this step sends none.
		ShadowLog.reset();
		MiCommplatform.account = new MiAccountInfo(7, "no url part"); // the request can't be made
		game(1, "");
		assertEquals("404", received(1).getString("errorCode"));

		ShadowLog.reset();
		// With the servers down the session check request fails, which also ends in 404.
		servers.stop();
		MiCommplatform.account = new MiAccountInfo(7, "s1");
		game(1, "");
		assertEquals("404", received(1).getString("errorCode"));

		ShadowLog.reset();
		MiCommplatform.loginCode = -102;
		game(1, "");
		assertEquals("游戏登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("404", received(1).getString("errorCode"));
	}

	@Test
	public void payHandsTheOrderToBillingAndTheResultToTheGame() throws Exception {
		// The pay message is the order JSON, the literal zhijianmeili, then the role JSON.
		// serialNumber, accountid and money become order, user and amount, and the role fields
		// become extras printed in key order.
		game(4, "{\"serialNumber\":\"SN1\",\"accountid\":1001,\"money\":6}zhijianmeili"
				+ "{\"leftmoney\":\"50\",\"viplevel\":\"3\",\"level\":\"12\",\"guid\":\"g1\","
				+ "\"name\":\"hero\",\"id\":\"r9\",\"servername\":\"s1\"}");
		assertEquals("miUniPay order=SN1 user=1001 amount=6 balance=50 lv=12 partyName=g1"
				+ " roleId=r9 roleName=hero serverName=s1 vip=3",
				ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
		// An unpaid billing answer reaches the game as code 4 with errorCode 404; a paid one, even
		// with no role part, gives 200.
		assertEquals("404", received(4).getString("errorCode"));

		MiCommplatform.paid = true;
		game(4, "{\"serialNumber\":\"SN2\",\"accountid\":1001,\"money\":1}");
		assertEquals("200", received(4).getString("errorCode"));
	}

	@Test
	public void firstAccountSendsTheLoginLogOnce() throws Exception {
		// Type 10 stores the account and, for the first account only, posts an openApp log of type
		// 1 from another thread.
		game(10, ACCOUNT);
		await(() -> servers.logs.size() == 1);
		Map<String, String> log = servers.logs.get(0);
		assertEquals("1", log.get("logType"));
		assertEquals("openApp", log.get("operationType"));
		assertEquals("1001", log.get("accountId"));
		assertEquals("860000000000001", log.get("IMEI"));

		String next = "{\"id\":\"1002\",\"IMEI\":\"1\"}";
		game(10, next);
		// The pause gives a second log time to arrive before the count is checked. The new account
		// still replaces the stored one.
		Thread.sleep(500);
		assertEquals(1, servers.logs.size());
		assertEquals(next, Data.accountInfo);

		Data.accountInfo = null; // a new process, where the game's SdkManager stores it
		((SdkManager) SdkManager.getInstance()).doSdkSendData(next);
		await(() -> servers.logs.size() == 2);
		assertEquals("1002", servers.logs.get(1).get("accountId"));
	}

	@Test
	public void exitSendsTheExitLogAndKills() throws Exception {
		Data.accountInfo = ACCOUNT;
		// Type 5 with no argument posts a closeApp log of type 2 and kills the process.
		game(5, "");
		await(GameCallsTest::killed);
		assertEquals("2", servers.logs.get(0).get("logType"));
		assertEquals("closeApp", servers.logs.get(0).get("operationType"));
	}

	@Test
	public void exitDialogCancelsOrExits() throws Exception {
		Data.accountInfo = ACCOUNT;
		// Argument 6 asks first with the 退出游戏 dialog. Cancel only dismisses it, with no log and no
		// kill; accept exits as above.
		game(5, "6");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomAlertDialogCancelAccpt);
		assertEquals("退出游戏", ((TextView) dialog.findViewById(
				R.id.customalertdialogcancelaccpt_tex1)).getText().toString());
		dialog.findViewById(R.id.customalertdialogcancelaccpt_canel).performClick();
		assertFalse(dialog.isShowing());
		Thread.sleep(300);
		assertFalse(killed());
		assertTrue(servers.logs.isEmpty());

		game(5, "6");
		ShadowDialog.getLatestDialog().findViewById(R.id.customalertdialogcancelaccpt_accept)
				.performClick();
		await(GameCallsTest::killed);
		assertEquals("2", servers.logs.get(0).get("logType"));
	}

	@Test
	public void logoutPromptsOnOneAndKillsOnANonNumber() {
		SdkManager sdk = (SdkManager) SdkManager.getInstance();
		// Argument 2 does nothing. 1 shows a relogin alert whose positive button kills the
		// process, and a non-number kills at once.
		sdk.doSdkLogout("2");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(killed());

		sdk.doSdkLogout("1");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请重新登录游戏", shadowOf(dialog).getMessage());
		assertFalse(killed());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(killed());

		ShadowProcess.clearKilledProcesses();
		sdk.doSdkLogout("relogin");
		idle();
		assertTrue(killed());
	}

	@Test
	public void vibrateVibratesFor300Ms() {
		new JniContract().playVibrate();
		ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		assertEquals(300, vibrator.getMilliseconds());
	}

	@Test
	public void decryptDataUnpacksServerData() throws Exception {
		// The 16-character uid is both the key source and the third encryption argument.
		// decryptData undoes the base64, the encryption and the gzip, and gives null for a wrong
		// uid such as 12345.
		String uid = "1234567890123456";
		SecurityTools tools = new SecurityTools();
		byte[] data = tools.encryptDesToBase64NoPadding(tools.getKey(uid.getBytes()),
				tools.gzip("关卡数据 {\"level\":3}".getBytes("UTF-8")), uid.getBytes());
		MethodMIUI miui = (MethodMIUI) MethodMIUI.getInstance();
		assertEquals("关卡数据 {\"level\":3}", miui.decryptData(uid, new String(data)));
		assertNull(miui.decryptData("12345", new String(data)));
	}
}
