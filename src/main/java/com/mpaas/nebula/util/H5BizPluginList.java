/*
 * Declares, as a public static mutable list built by double-brace initialization, the plugin
 * registrations that this adapter module contributes. Each entry pairs a bundle identifier and a
 * plugin class name with a scope string, "service" or "page", and a "|"-separated list of action
 * names. City selection uses the last entry, whose class answers "getCities" and "setLocatedCity".
 */
package com.mpaas.nebula.util;

import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.mpaas.nebula.plugin.MPBizPlugin;
import com.mpaas.nebula.plugin.MPChooseCityPlugin;

import java.util.ArrayList;
import java.util.List;

public class H5BizPluginList {
    private static final String OPEN_BIZ = "com-mpaas-open-opensdk";
    private static final String BUNDLE_NEBULA_PROXY = "android-phone-wallet-nebulaappproxy";

    /**
     * The anonymous ArrayList subclass fills itself in its instance initializer, so entries keep
     * this order.
     */
    public static List<H5PluginConfig> bizPluginList = new ArrayList<H5PluginConfig>() {
        {
            add(new H5PluginConfig("com-mpaas-nebula-adapter-mpaasnebulaadapter", MPBizPlugin.class.getName(), "service", "startBizService|saveBizServiceResult"));
            add(new H5PluginConfig(OPEN_BIZ, "com.mpaas.opensdk.plugin.H5TradePayPlugin", "page", "tradePay"));
            add(new H5PluginConfig(OPEN_BIZ, "com.mpaas.opensdk.plugin.AliAutoLoginPlugin", "page", "aliAutoLogin"));
            add(new H5PluginConfig(OPEN_BIZ, "com.mpaas.opensdk.plugin.GetAuthIdentityPlugin", "page", "mp.getAuthIdentity"));
            add(new H5PluginConfig("com-mpaas-nebula-adapter-mpaasnebulaadapter", MPChooseCityPlugin.class.getName(), "page", "getCities|setLocatedCity"));
        }
    };
}
