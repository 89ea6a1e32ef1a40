package com.mpaas.mas.adapter.api;

import android.util.Log;

// Stand-in for the mPaaS logging API (stubs/): logs through android.util.Log and keeps the user id.
public class MPLogger {
    private static String sUserId;

    public static String getUserId() {
        return sUserId;
    }

    /** The host sets the logged-in user's id. */
    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
