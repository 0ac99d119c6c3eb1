/*
 * Maps between a fixed set of bundled coterie avatar drawables, their list index and a string key.
 * It uses two parallel static lists that the static block fills once, and the same index in both
 * lists refers to one avatar. getKey and getResId throw on an index or key outside the table,
 * while getIndex returns -1 instead.
 */
package com.torlavio.run.dto;

import com.braberio.kdapp.test.R;

import java.util.ArrayList;
import java.util.List;

public class CoterieAvatar {
    /**
     * Parallel to sCoterieResKey: entries must be added to both lists in the same order, or a key
     * will map to the wrong drawable.
     */
    private static final List<Integer> sCoterieResId = new ArrayList<Integer>();
    private static final List<String> sCoterieResKey = new ArrayList<String>();

    static {
        sCoterieResId.add(R.drawable.coterie_1);
        sCoterieResId.add(R.drawable.coterie_2);
        sCoterieResId.add(R.drawable.coterie_3);
        sCoterieResId.add(R.drawable.coterie_4);
        sCoterieResId.add(R.drawable.coterie_5);
        sCoterieResId.add(R.drawable.coterie_6);

        sCoterieResKey.add("coterie_1.png");
        sCoterieResKey.add("coterie_2.png");
        sCoterieResKey.add("coterie_3.png");
        sCoterieResKey.add("coterie_4.png");
        sCoterieResKey.add("coterie_5.png");
        sCoterieResKey.add("coterie_6.png");
    }

    public static String getKey(int id) {
        // The bounds check uses the id list's size, which equals the key list's size; with six
        // entries, 0 to 5 are valid and 6 throws.
        if (id < 0 || id >= sCoterieResId.size()) {
            throw new RuntimeException("本地代码写错，或者服务器返回错误");
        }

        return sCoterieResKey.get(id);
    }

    public static int getIndex(String key) {
        // Returns -1 for an unknown or null key instead of throwing.
        return sCoterieResKey.indexOf(key);
    }

    public static Integer getResId(String key) {
        int index = sCoterieResKey.indexOf(key);

        if (index == -1) {
            throw new RuntimeException("本地代码写错，或者服务器返回错误");
        }

        return sCoterieResId.get(index);
    }

    /**
     * Returns the live static list rather than a copy, so a caller that modifies it changes the
     * table for every user.
     */
    public static List<Integer> getAllResId() {
        return sCoterieResId;
    }

    public static int getSize() {
        return sCoterieResId.size();
    }
}
