package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.callback.H5AppInstallCallback;

// Stand-in for the container's app provider (stubs/): offline packages' versions, downloads, installs and updates.
public interface H5AppProvider {
    String getVersion(String appId);

    boolean isAvailable(String appId, String version);

    boolean isInstalled(String appId, String version);

    void downloadApp(String appId, String version, H5DownloadCallback callback);

    void installApp(String appId, String version, H5AppInstallCallback callback);

    void updateApp(H5UpdateAppParam param);
}
