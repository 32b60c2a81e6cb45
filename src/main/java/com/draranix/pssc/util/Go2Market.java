/*
 * Builds an intent that opens this app's own page in an app market, and checks whether anything on
 * the device can handle that intent.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 去应用市场评分
 */
public class Go2Market {

    public static Intent goIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return 没有能打开该意图的应用市场时为true
     */
    public static boolean judge(Context context, Intent intent) {
        // Checking this before startActivity avoids the exception that is thrown when no activity
        // matches.
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
