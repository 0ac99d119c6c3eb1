/*
 * Tracks live activities through lifecycle callbacks, adding each on create and removing it on
 * destroy, so AppExit can finish them all at once. One shared instance is created lazily under a
 * lock.
 */
package com.braberio.kdapp.test;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** 记住打开着的界面，退出时一起关掉 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 结束所有的界面 */
	public void AppExit(Context context) {
		// Iterates over a copy because finishing leads to onActivityDestroyed, which removes
		// entries from the list; clear then empties it at once.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
