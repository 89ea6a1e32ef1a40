package com.alipay.mobile.nebulaappproxy.api.config;

// Stand-in for the container's preset config (stubs/): this host presets nothing.
public class H5PresetDefaultConfig {

    public static void initDefaultConfig() {
    }
}
