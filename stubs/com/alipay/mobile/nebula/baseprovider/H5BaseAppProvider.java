package com.alipay.mobile.nebula.baseprovider;

import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.callback.H5AppInstallCallback;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

// Stand-in for the container's app provider base (stubs/): answers from the host's app center.
public abstract class H5BaseAppProvider implements H5AppProvider {

    private H5AppCenterService appCenter() {
        return H5Utils.findServiceByInterface(H5AppCenterService.class.getName());
    }

    /** Lets a subclass fill in the update request. */
    public AppReq setReq(AppReq appReq) {
        return appReq;
    }

    @Override
    public String getVersion(String appId) {
        return appCenter().packages.get(appId);
    }

    @Override
    public boolean isAvailable(String appId, String version) {
        return version != null && version.equals(getVersion(appId));
    }

    @Override
    public boolean isInstalled(String appId, String version) {
        return isAvailable(appId, version) && appCenter().installed.contains(appId);
    }

    @Override
    public void downloadApp(String appId, String version, H5DownloadCallback callback) {
        appCenter().downloads.add(new Object[]{appId, version, callback});
    }

    @Override
    public void installApp(String appId, String version, H5AppInstallCallback callback) {
        boolean available = isAvailable(appId, version);
        if (available) {
            appCenter().installed.add(appId);
        }
        if (callback != null) {
            callback.onResult(available, false);
        }
    }

    @Override
    public void updateApp(H5UpdateAppParam param) {
        AppReq appReq = new AppReq();
        appReq.param = param;
        appCenter().updates.add(setReq(appReq));
    }

    public boolean isH5App(String appId) {
        return getVersion(appId) != null;
    }

    /** An app that the preset config json lists. */
    public boolean isH5TinyApp(String appId) {
        return appId != null && appCenter().presetConfig.containsKey(appId);
    }
}
