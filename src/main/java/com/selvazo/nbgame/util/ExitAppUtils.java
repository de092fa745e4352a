/*
 * Keeps one eagerly created, shared list of activities in the order they were added; addActivity
 * appends and allows duplicates, and delActivity removes the first equal entry.
 */
package com.selvazo.nbgame.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity
 */
public class ExitAppUtils {
	private static ExitAppUtils instance = new ExitAppUtils();
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}
}
