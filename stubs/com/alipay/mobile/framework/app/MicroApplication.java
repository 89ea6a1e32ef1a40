package com.alipay.mobile.framework.app;

import android.os.Bundle;

// Stand-in for the host framework's micro application (stubs/): an app the host starts by appId.
public abstract class MicroApplication {
    private String appId;
    private Bundle params;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The params the application was started with. */
    public Bundle getParams() {
        return params;
    }

    public final void create(Bundle params) {
        this.params = params;
        onCreate(params);
    }

    protected abstract void onCreate(Bundle params);
}
