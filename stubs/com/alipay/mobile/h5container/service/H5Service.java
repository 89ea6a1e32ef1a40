/*
 * Keeps plugin configs, service-scope plugins and started pages, and builds pages.
 */
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the H5 container service (stubs/): keeps plugin configs and started pages, creates pages.
public class H5Service {
    private final List<H5PluginConfig> pluginConfigs = new ArrayList<>();
    /** Plugins of "service" scope, one instance for every page. */
    public final Map<String, H5SimplePlugin> servicePlugins = new HashMap<>();
    public final List<H5Bundle> startedPages = new ArrayList<>();

    public List<H5PluginConfig> getPluginConfigs() {
        return pluginConfigs;
    }

    public void addPluginConfig(H5PluginConfig config) {
        pluginConfigs.add(config);
    }

    public void addH5PluginConfigList(List<H5PluginConfig> configs) {
        pluginConfigs.addAll(configs);
    }

    /**
     * Only records the bundle here, whereas the real service opens the page.
     */
    public void startPage(MicroApplication application, H5Bundle bundle) {
        startedPages.add(bundle);
    }

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        return new H5Page(activity, bundle);
    }

    public void createPageAsync(final Activity activity, final H5Bundle bundle, final H5PageReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPageReady(createPage(activity, bundle));
            }
        });
    }
}
