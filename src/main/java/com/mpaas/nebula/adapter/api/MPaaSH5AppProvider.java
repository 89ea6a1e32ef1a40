/*
 * App provider that adjusts outgoing app requests and decides which app ids belong to the
 * container.
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * H5离线包配置信息，用于定制私有化参数
 */
public class MPaaSH5AppProvider extends H5BaseAppProvider {

    /**
     * 指定bundleId为100
     */
    @Override
    public AppReq setReq(AppReq appReq) {
        // Overwrites the bundle id on the given request object itself and returns that same
        // object.
        appReq.bundleid = "100";
        return appReq;
    }


    /**
     * 当前App是否是nebula的离线包
     * 预置的小程序公共包、H5App和H5TinyApp都属于Nebula离线包
     */
    public boolean isNebulaApp(String appId) {
        H5AppCenterPresetProvider provider = H5Utils.getProvider(H5AppCenterPresetProvider.class.getName());
        // The preset tiny common app is checked first. A null id or a missing preset provider
        // skips that check and falls through to the base class H5 and tiny-app tests.
        if(provider != null && appId != null && appId.equals(provider.getTinyCommonApp())) return true;
        return isH5App(appId) || isH5TinyApp(appId);
    }
}
