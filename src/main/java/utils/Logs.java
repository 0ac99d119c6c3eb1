/*
 * Forwards debug and error messages to the Android log under a tag that can be changed. The tag
 * starts as KD, and logging is off by default, so nothing is written until setsIsLogEnabled(true)
 * is called.
 */
package utils;

import android.util.Log;

public class Logs {
	private static String sApplicationTag = "KD";
	private static boolean sIsLogEnabled = false;

	public static void setsApplicationTag(String tag) {
		sApplicationTag = tag;
	}

	public static void setsIsLogEnabled(boolean enabled) {
		sIsLogEnabled = enabled;
	}

	public static void d(String msg) {
		if (sIsLogEnabled) {
			Log.d(sApplicationTag, msg);
		}
	}

	public static void e(String msg) {
		if (sIsLogEnabled) {
			Log.e(sApplicationTag, msg);
		}
	}

	public static void e(Throwable tr, String msg) {
		if (sIsLogEnabled) {
			Log.e(sApplicationTag, msg, tr);
		}
	}
}
