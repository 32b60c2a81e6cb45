/*
 * Keeps a bind flag in shared preferences, stored as "ok" or "not".
 */
package com.draranix.pssc.util;

import android.content.Context;

public class ReceiverUtil {

    private static final String RECEIVER_FLAG = "receiver_flag";

    public static boolean hasBind(Context context){
        String flag = SharedPreferencesUtils.getData(context, RECEIVER_FLAG);
        // Only a saved "not", in any letter case, means unbound; a missing key reads as an empty
        // string, so hasBind stays true until setBind(false) is called.
        if ("not".equalsIgnoreCase(flag)) return false;
        return true;
    }

    public static void setBind(Context context,boolean bind){
        SharedPreferencesUtils.saveData(context,RECEIVER_FLAG,bind?"ok":"not");
    }
}
