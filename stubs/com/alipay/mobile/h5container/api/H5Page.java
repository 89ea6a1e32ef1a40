package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5ServiceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the H5 container's page (stubs/): a WebView loading the "url" param, and the JSAPI
// bridge that hands the page's calls to the registered plugins.
public class H5Page {
    private final Activity activity;
    private final WebView webView;
    private final Map<String, H5SimplePlugin> pagePlugins = new HashMap<>();

    public H5Page(Activity activity, H5Bundle bundle) {
        this.activity = activity;
        webView = new WebView(activity);
        String url = bundle.getParams() == null ? null : bundle.getParams().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public View getContentView() {
        return webView;
    }

    /**
     * A JSAPI call of this page: each plugin whose config lists the action gets it, created on
     * first use ("service" scope: one for all pages, else one per page), until one handles it.
     */
    public H5BridgeContext sendEvent(String action, JSONObject param) {
        H5Service service = H5ServiceUtils.getH5Service();
        H5BridgeContext bridge = new H5BridgeContext(activity);
        for (H5PluginConfig config : service.getPluginConfigs()) {
            if (!Arrays.asList(config.events.split("\\|")).contains(action)) {
                continue;
            }
            Map<String, H5SimplePlugin> plugins = "service".equals(config.scope) ? service.servicePlugins : pagePlugins;
            H5SimplePlugin plugin = plugins.get(config.className);
            if (plugin == null) {
                try {
                    plugin = (H5SimplePlugin) Class.forName(config.className).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                plugin.onPrepare(new H5EventFilter());
                plugins.put(config.className, plugin);
            }
            if (plugin.handleEvent(new H5Event(action, param, activity), bridge)) {
                break;
            }
        }
        return bridge;
    }
}
