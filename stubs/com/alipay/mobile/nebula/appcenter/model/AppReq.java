package com.alipay.mobile.nebula.appcenter.model;

import com.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;

// Stand-in for the container's update request (stubs/): what an update asks of the server.
public class AppReq {
    public String bundleid;
    public H5UpdateAppParam param;
}
