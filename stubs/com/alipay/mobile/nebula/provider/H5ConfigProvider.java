package com.alipay.mobile.nebula.provider;

// Stand-in for the container's config provider (stubs/): its process cache can be cleared.
public interface H5ConfigProvider {
    void clearProcessCache();
}
