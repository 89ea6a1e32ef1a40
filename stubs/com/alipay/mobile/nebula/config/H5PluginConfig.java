package com.alipay.mobile.nebula.config;

// Stand-in for the container's plugin config (stubs/): a plugin class and the events it takes, joined by "|".
public class H5PluginConfig {
    public String bundleName;
    public String className;
    public String scope;
    public String events;

    public H5PluginConfig() {
    }

    public H5PluginConfig(String bundleName, String className, String scope, String events) {
        this.bundleName = bundleName;
        this.className = className;
        this.scope = scope;
        this.events = events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
