package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebulacore.Nebula;

// Stand-in for the container's utilities (stubs/): providers, services, context, main thread, dp.
public class H5Utils {

    public static <T> T getProvider(String name) {
        return Nebula.getProviderManager().getProvider(name);
    }

    public static void setProvider(String name, Object provider) {
        Nebula.getProviderManager().setProvider(name, provider);
    }

    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
