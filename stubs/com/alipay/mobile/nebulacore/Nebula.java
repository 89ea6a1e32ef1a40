package com.alipay.mobile.nebulacore;

import com.alipay.mobile.nebula.provider.H5ProviderManager;

// Stand-in for the container core (stubs/): hands out the one provider registry.
public class Nebula {

    public static H5ProviderManager getProviderManager() {
        return H5ProviderManager.INSTANCE;
    }
}
