package com.alipay.mobile.nebula.appcenter.download;

// Stand-in for the container's download callback (stubs/): no member is called here.
public class H5DownloadCallback {
}
