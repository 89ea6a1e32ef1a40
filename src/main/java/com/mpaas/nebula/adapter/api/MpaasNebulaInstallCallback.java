/*
 * Install callback whose onAppHasInstalled hook installApp calls for packages already installed;
 * both methods are empty by default.
 */
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.callback.H5AppInstallCallback;

public class MpaasNebulaInstallCallback implements H5AppInstallCallback {

    public void onAppHasInstalled(String appId, String version) {

    }

    @Override
    public void onResult(boolean success, boolean hasUp) {

    }
}
