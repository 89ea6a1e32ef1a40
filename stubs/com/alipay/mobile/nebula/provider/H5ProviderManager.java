package com.alipay.mobile.nebula.provider;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the container's provider registry (stubs/): one per process, providers by name.
public class H5ProviderManager {
    public static final H5ProviderManager INSTANCE = new H5ProviderManager();

    private final Map<String, Object> providers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        return (T) providers.get(name);
    }

    public void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }
}
