package com.alipay.mobile.nebula.callback;

// Stand-in for the container's install callback (stubs/).
public interface H5AppInstallCallback {
    void onResult(boolean success, boolean hasUp);
}
