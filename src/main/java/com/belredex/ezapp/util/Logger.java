/*
 * A thin wrapper over android.util.Log that tags every message with the caller's simple class name
 * placed into TAG_FORMAT. The IS_ENABLED constant controls output. While it is false, v, i, w and
 * wtf do nothing, and e sends the message to the Crashlytics log instead of Logcat.
 */
package com.belredex.ezapp.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {

    private static final String TAG_FORMAT = "Money4Apps/%s";
    private static final boolean IS_ENABLED = false;

    /**
     * For example, Utils.class fills the format with Utils.
     */
    private static String getTag(Class clazz) {
        return String.format(TAG_FORMAT, clazz.getSimpleName());
    }

    public static void v(Class clazz, String msg) {
        if (IS_ENABLED) {
            String tag = getTag(clazz);
            Log.v(tag, msg);
        }
    }

    public static void i(Class clazz, String msg) {
        if (IS_ENABLED) {
            String tag = getTag(clazz);
            Log.i(tag, msg);
        }
    }

    public static void w(Class clazz, String msg) {
        if (IS_ENABLED) {
            String tag = getTag(clazz);
            Log.w(tag, msg);
        }
    }

    public static void e(Class clazz, String msg) {
        if (IS_ENABLED) {
            String tag = getTag(clazz);
            Log.e(tag, msg);
        } else {
            Crashlytics.log(Log.ERROR, getTag(clazz), msg);
        }
    }

    public static void wtf(Class clazz, String msg) {
        if (IS_ENABLED) {
            String tag = getTag(clazz);
            Log.wtf(tag, msg);
        }
    }
}
