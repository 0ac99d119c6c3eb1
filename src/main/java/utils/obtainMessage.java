/*
 * Converts values from a flat list of strings, 38 per row, into friend ids, avatar strings and
 * Android drawable ids. gethead_url takes column 4 of each row and supplies a placeholder for
 * empty values. getheadInt then cuts a 20-character prefix and looks up the rest in the map from
 * getheadMap, falling back to head_1.
 */
package utils;

import com.braberio.kdapp.test.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头像的获取
 */

public class obtainMessage {
    /**
     * Holds the last constructed instance. Every method is static and does not use it.
     */
    public static obtainMessage instance = null;

    public obtainMessage() {
        instance = this;
    }



    /**
     * Builds a new map on each call. head_1 has no key, so lookups of it fall through to the
     * head_1 fallback in getheadInt.
     */
    public static HashMap<String, Integer> getheadMap() {
        HashMap<String, Integer> headhash = new HashMap<>();
        headhash.put("head_2", R.drawable.head_2);
        headhash.put("head_3", R.drawable.head_3);
        headhash.put("head_4", R.drawable.head_4);
        headhash.put("head_5", R.drawable.head_5);
        headhash.put("head_6", R.drawable.head_6);
        headhash.put("head_7", R.drawable.head_7);
        headhash.put("head_8", R.drawable.head_8);
        headhash.put("head_9", R.drawable.head_9);
        headhash.put("head_10", R.drawable.head_10);
        headhash.put("head_11", R.drawable.head_11);
        headhash.put("head_12", R.drawable.head_12);
        headhash.put("head_13", R.drawable.head_13);
        headhash.put("head_14", R.drawable.head_14);
        headhash.put("head_15", R.drawable.head_15);
        headhash.put("head_16", R.drawable.head_16);
        headhash.put("head_17", R.drawable.head_17);
        headhash.put("head_18", R.drawable.head_18);
        headhash.put("head_19", R.drawable.head_19);
        headhash.put("head_20", R.drawable.head_20);
        headhash.put("head_21", R.drawable.head_21);
        headhash.put("head_22", R.drawable.head_22);
        headhash.put("head_23", R.drawable.head_23);
        return headhash;
    }
    public static ArrayList<Integer> getfriendID(int raw, ArrayList<String> al) {
        ArrayList<Integer> friendIDList = new ArrayList<>();
        for (int i = 0; i < raw; i++) {
            // Reads column 0 of row i. al must hold at least (raw-1)*38 + 1 entries, and a
            // non-numeric value throws NumberFormatException.
            friendIDList.add(Integer.parseInt(al.get(i * 38 + 0)));
        }
        return friendIDList;
    }

    /**
     * A null or empty list returns an empty result.
     */
    public static ArrayList<Integer> getheadInt(ArrayList<String> head_urlList, HashMap<String, Integer> headhash) {//头像
        ArrayList<Integer> resID = new ArrayList<>();
        if (head_urlList != null && head_urlList.size() > 0) {
            for (int i = 0; i < head_urlList.size(); i++) {
                if (head_urlList.get(i).equals("")) {
                    resID.add(R.drawable.head_1);
                } else {
                    // Drops the first 20 characters, which throws StringIndexOutOfBoundsException
                    // for shorter strings. For example, "SYSTEM_HEAD_PICTURE:head_1" becomes
                    // "head_1", which has no key, so head_1 is used.
                    if (headhash.containsKey(head_urlList.get(i).substring(20))) {
                        resID.add(headhash.get(head_urlList.get(i).substring(20)));
                    } else {
                        resID.add(R.drawable.head_1);
                    }
                }
            }

        }
        return resID;
    }

    public static ArrayList<String> gethead_url(int raw, ArrayList al) {//头像
        ArrayList head_urlList = new ArrayList<>();
        for (int i = 0; i < raw; i++) {
            // Column 4 of row i, the head_url position in getMainList. An empty value becomes the
            // placeholder, so getheadInt later maps it to head_1.
            if (al.get(i * 38 + 4).equals("")) {
                head_urlList.add("SYSTEM_HEAD_PICTURE:head_1");
            } else {
                head_urlList.add(al.get(i * 38 + 4));
            }

        }
        return head_urlList;
    }

}
