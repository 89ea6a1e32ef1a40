package com.alipay.mobile.framework.app;

import com.alipay.mobile.framework.MicroDescription;

// Stand-in for the host framework's application description (stubs/): the application class started for an appId.
public class ApplicationDescription extends MicroDescription<ApplicationDescription> {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
