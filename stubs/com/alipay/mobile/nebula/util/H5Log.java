package com.alipay.mobile.nebula.util;

import android.util.Log;

// Stand-in for the container's log (stubs/): writes to android.util.Log.
public class H5Log {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
