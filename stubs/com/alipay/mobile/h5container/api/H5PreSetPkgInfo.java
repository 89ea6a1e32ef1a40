package com.alipay.mobile.h5container.api;

import java.io.InputStream;

// Stand-in for the H5 container's preset package (stubs/): an offline package file and its version.
public class H5PreSetPkgInfo {
    public final String appId;
    public final String version;
    public final InputStream inputStream;
    public final boolean isTinyCommonApp;

    public H5PreSetPkgInfo(String appId, String version, InputStream inputStream, boolean isTinyCommonApp) {
        this.appId = appId;
        this.version = version;
        this.inputStream = inputStream;
        this.isTinyCommonApp = isTinyCommonApp;
    }
}
