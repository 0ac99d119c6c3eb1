/*
 * Saves and reads friend-ID-to-integer pairs in SharedPreferences, keyed by each ID's decimal
 * text.
 */
package utils;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class DataHelper {

	public DataHelper() {
		instance = this;
	}

	public static DataHelper instance;

	public static void setFriendTo(SharedPreferences sp, int raw,
			ArrayList<Integer> friendIDlist, ArrayList<Integer> touxiangIDlist) {
		SharedPreferences.Editor editor = sp.edit();
		// Writes the first raw pairs, so raw must not exceed either list's size; one commit stores
		// them all.
		for (int i = 0; i < raw; i++) {
			editor.putInt(String.valueOf(friendIDlist.get(i)), touxiangIDlist.get(i));
		}
		editor.commit();
		
	}

	public static String getFriendTo(SharedPreferences sp, String key) {

		return sp.contains(key) ? String.valueOf(sp.getInt(key, 0)) : "";// setFriendTo 存的是 int
	}
}
