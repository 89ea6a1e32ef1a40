package com.alipay.mobile.framework;

import android.content.res.Resources;

// Stand-in for the host framework's bundle context (stubs/): resources by bundle name.
public class BundleContext {

    /** All bundles are packed into the app here, so each bundle's resources are the app's. */
    public Resources getResourcesByBundle(String bundleName) {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getResources();
    }
}
