/*
 * Covers local push. openNotification fetches the push file from the local server and turns each
 * time#text entry into an alarm. Daily entries repeat every day, dated ones fire once, and past
 * dates are dropped. A fired alarm starts PushService, which posts a notification only when the
 * game is not running and the hour matches. Each test first clears the statics a fresh process
 * would lack.
 */
package com.selvazo.nbgame;

import static com.selvazo.nbgame.LaunchTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mellezo.usboss.mi.R;
import com.selvazo.cardgame.data.bean.GetDataByNetWorkBean;
import com.selvazo.cardgame.service.PushService;
import com.selvazo.nbgame.activity.MianActivity;
import com.selvazo.nbgame.util.Data;
import com.selvazo.nbgame.util.MethodMIUI;
import com.selvazo.nbgame.util.PollingUtils;
import com.zj.game.SdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import servers.GameServers;

/** Local push alarms from the push file, and the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Dated entries are GMT+8 wall-clock times, so the test parses and formats them in that zone.
	 */
	private static final SimpleDateFormat TARGET = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	static {
		TARGET.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServers servers;

	@Before
	public void launchInANewProcess() throws Exception {
		// Clearing these statics makes the launch behave as in a fresh process.
		PollingUtils.manager = null;
		Data.pushBytes = null;
		servers = new GameServers().pointApp();
		Launch.start();
		MethodMIUI.getInstance();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
	}

	private Intent intentOf(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/**
	 * Writes a push file with the given everyday and targetday entries, asks the app to schedule,
	 * and waits until exactly that many alarms exist.
	 */
	private List<ScheduledAlarm> schedule(String everyday, String targetday, int alarms)
			throws Exception {
		servers.pushFile = "{\"result\":{\"everyday\":[" + everyday + "],\"targetday\":["
				+ targetday + "]}}";
		MethodMIUI.Instance().openNotification();
		await(() -> alarms().size() == alarms);
		return alarms();
	}

	@Test
	public void pushFileSetsDailyAndFutureAlarms() throws Exception {
		long now = System.currentTimeMillis();
		List<ScheduledAlarm> alarms = schedule("\"08:00:00#morning\",\"20:30:00#evening\"",
				"\"2000/01/01 10:00:00#past\",\"2099/06/01 12:00:00#future\"", 3);
		Set<String> texts = new HashSet<>();
		// For the 08:00 entry, 08:00 GMT+8 is 00:00 UTC, so (triggerAtTime/1000 + 28800) % 86400
		// gives 28800, which is 8 * 3600.
		for (ScheduledAlarm daily : alarms.subList(0, 2)) {
			Intent intent = intentOf(daily);
			boolean morning = "morning".equals(intent.getStringExtra("viewContent"));
			texts.add(intent.getStringExtra("viewContent"));
			assertEquals(morning ? 8 : 20, intent.getIntExtra("Hour", -1));
			assertEquals(morning ? 0 : 30, intent.getIntExtra("Minute", -1));
			// the time of day is the entry's, in GMT+8, within the next day
			assertEquals(morning ? 8 * 3600 : 20 * 3600 + 30 * 60,
					(daily.triggerAtTime / 1000 + 8 * 3600) % 86400);
			assertTrue(daily.triggerAtTime > now && daily.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		}
		assertEquals(Set.of("morning", "evening"), texts);
		ScheduledAlarm future = alarms.get(2);
		// Dated alarms do not repeat and fire at the exact parsed instant.
		assertEquals(0, future.interval);
		assertEquals(TARGET.parse("2099/06/01 12:00:00").getTime(), future.triggerAtTime);
		assertEquals("future", intentOf(future).getStringExtra("viewContent"));
		// the hour on the device's clock when it fires, which PushService checks
		assertEquals(new Date(future.triggerAtTime).getHours(), intentOf(future).getIntExtra("Hour", -1));
	}

	@Test
	public void relaunchCancelsTheAlarms() throws Exception {
		schedule("\"08:00:00#morning\"", "\"2099/06/01 12:00:00#future\"", 2);
		// Launching again cancels every alarm the previous run set.
		Launch.start();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void firedAlarmStartsPushServiceWhichNotifies() throws Exception {
		// The entry is two seconds ahead. The test waits past its trigger time and then sends the
		// alarm's PendingIntent itself.
		String soon = TARGET.format(new Date(System.currentTimeMillis() + 2000));
		ScheduledAlarm alarm = schedule("", "\"" + soon + "#come back\"", 1).get(0);
		while (System.currentTimeMillis() < alarm.triggerAtTime)
			Thread.sleep(50);
		Data.mainActivity = null; // the alarm starts a process in which the game is not running
		alarm.operation.send();
		// The sent intent appears as a started service, which the test builds and runs. The
		// notification has push_desc as its title and the entry's text, and opens MianActivity
		// when tapped.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.push_desc),
				notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("come back", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MianActivity.class.getName(), shadowOf(notification.contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushServiceIsQuietWhileTheGameRunsOrOutsideItsWindow() {
		Date now = new Date();
		Intent due = new Intent(app, PushService.class).putExtra("viewContent", "now")
				.putExtra("Hour", now.getHours()).putExtra("Minute", now.getMinutes());
		// Data.mainActivity is still set from the launch, so the game counts as running and
		// nothing is posted. The second start clears it but names the next hour, where 23 becomes
		// 0, so it is outside the window too.
		Robolectric.buildService(PushService.class, due).create().startCommand(0, 1);
		Data.mainActivity = null;
		Intent later = new Intent(due).putExtra("Hour", (now.getHours() + 1) % 24);
		Robolectric.buildService(PushService.class, later).create().startCommand(0, 1);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void noPushFileSetsNoAlarm() throws Exception {
		((SdkManager) SdkManager.getInstance()).doSdkLogin("");
		await(() -> PollingUtils.manager != null);
		Thread.sleep(500);
		assertTrue(alarms().isEmpty());
		servers.stop();
		assertNull(GetDataByNetWorkBean.getPushInfoFromServer());
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}
}
