package com.alipay.mobile.nebula.provider;

// Stand-in for the container's preset provider (stubs/): names the tiny app common package.
public interface H5AppCenterPresetProvider {
    String getTinyCommonApp();
}
