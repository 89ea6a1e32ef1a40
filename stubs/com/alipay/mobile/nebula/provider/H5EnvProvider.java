package com.alipay.mobile.nebula.provider;

import android.net.Uri;
import android.os.Bundle;

// Stand-in for the container's environment provider (stubs/): the app's product, user and scheme handling.
public interface H5EnvProvider {
    interface H5schemeVerifyCallback {
    }

    String getProductName();

    String getProductVersion();

    String getRpcUrl();

    String getLanguage();

    boolean isConcaveScreen();

    String getLoginId();

    String getmDid();

    boolean goToSchemeService(String url);

    boolean goToSchemeService(String url, String appId, String appVersion);

    boolean goToSchemeService(String url, Bundle bundle);

    String getSnapshotJsapiSavePath();

    boolean updateStagesForTool();

    boolean isOuterSchemeNeedVerify(String url);

    void verifyOuterScheme(Uri outerSchemeUri, H5schemeVerifyCallback verifyCallback, int uriType);
}
