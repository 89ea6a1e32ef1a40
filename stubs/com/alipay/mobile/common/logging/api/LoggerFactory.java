package com.alipay.mobile.common.logging.api;

import android.util.Log;

// Stand-in for the host framework's trace logging (stubs/): writes to android.util.Log.
public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static class TraceLogger {

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }
}
