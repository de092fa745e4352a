/*
 * Schedules local push alarms once per process: a one-shot Timer thread gets the AlarmManager,
 * cancels earlier alarms, then reads push JSON from Data.pushBytes or, when that is null, from the
 * server. Each "result.everyday" entry of the form "HH:mm:ss#text" becomes a daily repeating
 * alarm, and each future "result.targetday" entry "yyyy/MM/dd HH:mm:ss#text" becomes a one-shot
 * alarm. Every alarm starts the given service class with extras viewContent, Hour and Minute. The
 * static manager and mecontext set by startPollingService are what stopPollingService needs, so
 * nothing is cancelled until a start has run.
 */
package com.selvazo.nbgame.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvazo.cardgame.data.bean.GetDataByNetWorkBean;
import com.selvazo.cardgame.service.PushService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingUtils {
	/**
	 * Set on the first run of the timer task and never cleared here, so a non-null value also
	 * marks scheduling as already started.
	 */
	public static AlarmManager manager;
	/**
	 * Created lazily and only appended to, collecting every PendingIntent handed to the alarm
	 * manager.
	 */
	public static List<PendingIntent> listPendingIntent = null;
	/**
	 * Context captured by the first start; stopPollingService builds its intents from it.
	 */
	public static Context mecontext;

	public static void startPollingService(final Context context,
			final Class<?> cls) {

		// Delay 0 runs the task at once on the Timer's own background thread, so the possible
		// network fetch below stays off the caller's thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling first lets the timer thread end after this single run.
				timer.cancel();
				System.out.println("startPollingService");
				// A second call returns here, so alarms are scheduled only once while the static
				// fields live.
				if (manager != null)
					return;

				manager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				mecontext = context;
				// Called only after manager and mecontext are set, because stopPollingService
				// returns early while either is null; it clears alarms registered under
				// PushService with no action, such as ones left by an earlier process.
				stopPollingService(PushService.class, null);
				try {

					// Cached bytes are reused; the server is asked only when nothing is cached.
					if (Data.pushBytes == null) {
						Data.pushBytes = GetDataByNetWorkBean
								.getPushInfoFromServer();

					}

					// A failed fetch leaves the bytes null, and then no alarm is scheduled.
					if (Data.pushBytes == null)
						return;

					JSONObject obj = new JSONObject(
							new String(Data.pushBytes));

					JSONArray aryEveryDay = new JSONArray(obj.getJSONObject(
							"result").getJSONArray("everyday").toString());
					int everydayCount = 0;
					Log.v("push service log", "push service start cycle");
					for (int i = 0; i < aryEveryDay.length(); i++) {
						Intent intent = new Intent(context, cls);
						if (listPendingIntent == null) {
							listPendingIntent = new ArrayList<PendingIntent>();
						}
						String pushInfo = aryEveryDay.get(i).toString();
						String[] pushInfos = pushInfo.split("#");

						if (pushInfos.length > 0) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"HH:mm:ss");
							// The time is parsed in the device's default zone and read back with
							// the same zone's getters, so the digits carry over unchanged into a
							// GMT+8 calendar set to today; for example "08:30:00#Hi" gives
							// 08:30:00 GMT+8 today, with today's milliseconds left as they were.
							Date date = formatter.parse(pushInfos[0]);
							Calendar calendar = Calendar.getInstance();
							TimeZone tz = TimeZone.getTimeZone("GMT+8");

							calendar.setTimeZone(tz);

							calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
							System.out.println("date.getHours()="
									+ date.getHours() + ", calendar hour="
									+ calendar.get(Calendar.HOUR_OF_DAY));
							calendar.set(Calendar.MINUTE, date.getMinutes());
							System.out.println("date.getMinutes()="
									+ date.getMinutes() + ", calendar minute="
									+ calendar.get(Calendar.MINUTE));
							calendar.set(Calendar.SECOND, date.getSeconds());
							System.out.println("date.getSeconds()="
									+ date.getSeconds() + ", calendar second="
									+ calendar.get(Calendar.SECOND));
							intent.putExtra("viewContent", pushInfos[1]);
							intent.putExtra("Hour",
									calendar.get(Calendar.HOUR_OF_DAY));
							intent.putExtra("Minute",
									calendar.get(Calendar.MINUTE));
							everydayCount++;
							// Request code i plus FLAG_UPDATE_CURRENT means a rerun replaces the
							// extras of the matching existing PendingIntent instead of adding a
							// new one.
							PendingIntent pendingIntent = PendingIntent
									.getService(context, i, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							listPendingIntent.add(pendingIntent);
							System.out.println("startPollingService" + i);
							long time;
							// A time already passed today moves to tomorrow: at 10:00 GMT+8, an
							// 08:30 entry fires tomorrow at 08:30, while a 12:00 entry fires
							// today.
							if (calendar.getTimeInMillis() < System
									.currentTimeMillis()) {
								time = calendar.getTimeInMillis()
										+ AlarmManager.INTERVAL_DAY;
							} else {
								time = calendar.getTimeInMillis();
							}
							System.out.println("--" + i + "--ev time: "
									+ new Timestamp(time));
							// Repeats every INTERVAL_DAY from the first trigger, so each entry
							// fires daily.
							manager.setRepeating(AlarmManager.RTC_WAKEUP, time,
									AlarmManager.INTERVAL_DAY, pendingIntent);
						}
					}
					JSONArray aryTargetday = new JSONArray(obj
							.getJSONObject("result").getJSONArray("targetday")
							.toString());
					// Target-day request codes start at everydayCount + 1, after the daily ones; with
					// three daily entries they begin at 4.
					for (int i = 0; i < aryTargetday.length(); i++) {
						Intent intent = new Intent(context, cls);
						if (listPendingIntent == null) {
							listPendingIntent = new ArrayList<PendingIntent>();
						}
						String pushInfo = aryTargetday.get(i).toString();
						String[] pushInfos = pushInfo.split("#");

						if (pushInfos.length > 0) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss");
							TimeZone tz = TimeZone.getTimeZone("GMT+8");
							formatter.setTimeZone(tz);
							// With the formatter set to GMT+8, target dates are read as GMT+8
							// wall-clock times whatever the device zone.
							Date date = formatter.parse(pushInfos[0]);
							Calendar calendar = Calendar.getInstance();

							calendar.setTimeZone(tz);

							calendar.setTime(date);
							// Entries at or before the current time get no alarm and no
							// PendingIntent.
							if (calendar.getTimeInMillis() >= System
									.currentTimeMillis()) {
								intent.putExtra("viewContent", pushInfos[1]);
								// Unlike the daily loop, which reads the GMT+8 calendar, these
								// extras come from Date getters, which use the device's default
								// zone.
								intent.putExtra("Hour", date.getHours());
								intent.putExtra("Minute", date.getMinutes());
								PendingIntent pendingIntent = PendingIntent
										.getService(context, everydayCount + 1 + i, intent,
												PendingIntent.FLAG_UPDATE_CURRENT);
								listPendingIntent.add(pendingIntent);

								System.out.println("--" + i + "--tar time: "
										+ new Timestamp(calendar.getTimeInMillis()));
								// set, not setRepeating: a target-day alarm fires once.
								manager.set(AlarmManager.RTC_WAKEUP,
										calendar.getTimeInMillis(),
										pendingIntent);
							}
						}
					}
				} catch (Exception e) {
					// Any parse or network error ends the remaining entries; alarms already
					// registered stay in place.
					e.printStackTrace();
				}
			}
		}, 0);

	}

	/**
	 * Cancels the alarms scheduled for the given service class.
	 * 
	 * @param cls
	 * @param action
	 */
	public static void stopPollingService(Class<?> cls, String action) {
		// Before a start has stored the context and manager there is nothing to build intents
		// with, so nothing is cancelled.
		if (mecontext == null)
			return;
		if (manager == null)
			return;
		System.out.println("----- cancel old push service ---- ");
		// Only request codes 0 to 19 are cancelled, so alarms registered under higher codes stay
		// active. Each request code gets its own Intent, so no two PendingIntents share one.
		for (int i = 0; i < 20; i++) {
			Intent intent = new Intent(mecontext, cls);
			// The action takes part in intent matching, so only alarms created with this same
			// action, or with none when null, are cancelled.
			intent.setAction(action);
			PendingIntent pendingIntent = PendingIntent
					.getService(mecontext, i, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			manager.cancel(pendingIntent);
		}
	}

	public static void main(String[] args) {

	}
}
