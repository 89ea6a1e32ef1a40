/*
 * Download callback adding a hook that downloadApp calls when the package is already available.
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;

public class MpaasNebulaDownloadCallback extends H5DownloadCallback {

    /**
     * 离线包目标版本已经下载好
     */
    public void onAppHasDownloaded(String appId, String version){

    }
}
