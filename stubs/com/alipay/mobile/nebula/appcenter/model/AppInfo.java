package com.alipay.mobile.nebula.appcenter.model;

// Stand-in for the container's app info (stubs/).
public class AppInfo {
    public String app_id;
    public String name;
    public String icon_url;
    public String version;
}
