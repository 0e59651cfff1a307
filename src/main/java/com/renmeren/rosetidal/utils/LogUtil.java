package com.renmeren.rosetidal.utils;

import android.util.Log;

/**
 * Debug logging that is off by default. The play service turns it on or off when the device
 * broadcasts com.renmeren.common.ACTION_RENMEREN_TIDAL_LOG.
 */
public class LogUtil {
    public static boolean isLog = false;

    public static void logD(String tag, String msg) {
        if (isLog) Log.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        if (isLog) Log.e(tag, msg);
    }

    public static void logI(String tag, String msg) {
        if (isLog) Log.i(tag, msg);
    }
}
