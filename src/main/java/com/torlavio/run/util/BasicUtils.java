/*
 * Starts an activity by its class from any Context.
 */
package com.torlavio.run.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BasicUtils {

    /** 打开 cls 这个界面 */
    public static void sendIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A context that is not an activity has no task to join, so the new activity needs its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
