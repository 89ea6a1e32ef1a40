package com.alipay.mobile.framework;

import android.content.Context;

// Stand-in for the host framework's launcher agent (stubs/): the one process-wide host, holding the application context.
public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private final BundleContext bundleContext = new BundleContext();
    private Context applicationContext;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The host's application hands its context in when it starts. */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }
}
