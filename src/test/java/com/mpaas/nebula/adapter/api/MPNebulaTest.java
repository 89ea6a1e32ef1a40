/*
 * Checks the MPNebula entry points against the host set up by StartExample.start. It covers
 * offline package loading, download, install and update requests, starting apps and urls,
 * embedding a page view, and container settings such as plugins, verification keys, UA and view
 * providers. Each test asserts on records kept by the app center and H5Service that start
 * registered: packages, presetConfig, downloads, updates and startedPages. Where those lists can
 * hold entries from earlier calls, the tests read from the end.
 */
package com.mpaas.nebula.adapter.api;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.exception.IllegalParameterException;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.model.AppReq;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.mpaas.nebula.example.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPNebulaTest {
    /**
     * The app id whose package file, offline/<APP_ID>.amr, the tests expect to load.
     */
    private static final String APP_ID = "2021000000000001";

    private H5AppCenterService appCenter;
    private H5Service h5Service;
    /**
     * Records callback invocations as text in order, so one assertEquals can compare the whole
     * sequence.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns each event's params as its result, which shows that a registered plugin was reached.
     */
    public static class EchoPlugin extends H5SimplePlugin {
        @Override
        public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
            bridgeContext.sendBridgeResult(event.getParam());
            return true;
        }
    }

    /**
     * The services are looked up after start, so these fields hold what start registered or found
     * already registered.
     */
    @Before
    public void start() throws Exception {
        StartExample.start(RuntimeEnvironment.getApplication());
        appCenter = H5Utils.findServiceByInterface(H5AppCenterService.class.getName());
        h5Service = H5ServiceUtils.getH5Service();
    }

    private final MpaasNebulaDownloadCallback downloadCallback = new MpaasNebulaDownloadCallback() {
        @Override
        public void onAppHasDownloaded(String appId, String version) {
            calls.add("downloaded " + appId + " " + version);
        }
    };

    private final MpaasNebulaInstallCallback installCallback = new MpaasNebulaInstallCallback() {
        @Override
        public void onAppHasInstalled(String appId, String version) {
            calls.add("installed " + appId + " " + version);
        }

        // Only success is recorded here; hasUp is ignored.
        @Override
        public void onResult(boolean success, boolean hasUp) {
            calls.add("install result " + success);
        }
    };

    @Test
    public void offlinePackagesAreLoadedDownloadedAndInstalled() {
        // A null array of offline infos has to throw IllegalParameterException.
        assertThrows(IllegalParameterException.class, () -> MPNebula.loadOfflineNebula("offline/h5_json.json", (MPNebulaOfflineInfo[]) null));
        // Two infos go in one call. The first package has to end up installed, and the second,
        // whose file is not expected to load, must not.
        MPNebula.loadOfflineNebula("offline/h5_json.json",
                new MPNebulaOfflineInfo("offline/" + APP_ID + ".amr", APP_ID, "1.0.0.0"),
                new MPNebulaOfflineInfo("offline/missing.amr", "2021000000000002", "1.0.0.0"));
        // The same package file under another app id with version "1" is expected to be rejected.
        MPNebula.loadOfflineNebula("offline/h5_json.json", new MPNebulaOfflineInfo("offline/" + APP_ID + ".amr", "2021000000000003", "1"));
        assertEquals("1.0.0.0", appCenter.packages.get(APP_ID));
        assertFalse(appCenter.packages.containsKey("2021000000000002"));
        assertFalse(appCenter.packages.containsKey("2021000000000003"));
        assertTrue(appCenter.presetConfig.containsKey(APP_ID));
        // isNebulaApp answers from what was loaded: true for the loaded id and false for an id
        // never loaded.
        MPaaSH5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
        assertTrue(provider.isNebulaApp(APP_ID));
        assertFalse(provider.isNebulaApp("2021000000000009"));

        // For an installed app, the callback gets its version directly. For an unknown id, no
        // callback is made, and the request is stored with the app center as an array whose first
        // item is the app id and whose third is the callback.
        MPNebula.downloadApp(APP_ID, downloadCallback);
        MPNebula.downloadApp("2021000000000009", downloadCallback);
        assertEquals(List.of("downloaded " + APP_ID + " 1.0.0.0"), calls);
        Object[] download = appCenter.downloads.get(appCenter.downloads.size() - 1);
        assertEquals("2021000000000009", download[0]);
        assertSame(downloadCallback, download[2]);

        calls.clear();
        MPNebula.installApp(APP_ID, installCallback);
        MPNebula.installApp(APP_ID, installCallback);
        MPNebula.installApp("2021000000000009", installCallback);
        assertEquals(List.of("install result true", "installed " + APP_ID + " 1.0.0.0", "install result false"), calls);
    }

    @Test
    public void updatesAskTheHostWithInstalledVersions() {
        appCenter.packages.put("2021000000000004", "2.0.0.0");
        Map<String, String> apps = new HashMap<>();
        apps.put("2021000000000004", "1.0.0.0");
        apps.put("2021000000000005", "1.0.0.0");
        // Called with a null callback and false; the request is expected to carry bundle id "100",
        // skip the package download and force the RPC.
        MPNebula.updateApp(apps, null, false);
        AppReq req = appCenter.updates.get(appCenter.updates.size() - 1);
        assertEquals("100", req.bundleid);
        assertEquals(Map.of("2021000000000004", "2.0.0.0", "2021000000000005", "1.0.0.0"), req.param.getAppMap());
        assertFalse(req.param.isDownLoadAmr());
        assertTrue(req.param.isForceRpc());

        MpaasNebulaUpdateCallback callback = new MpaasNebulaUpdateCallback();
        // updateAllApp sends one fixed entry instead of per-app versions, asks for packages to be
        // downloaded and passes the callback through as it is.
        MPNebula.updateAllApp(callback);
        req = appCenter.updates.get(appCenter.updates.size() - 1);
        assertEquals(Map.of("nebula-*-all", "0"), req.param.getAppMap());
        assertTrue(req.param.isDownLoadAmr());
        assertSame(callback, req.param.getUpdateCallback());
    }

    @Test
    public void appsUrlsAndViewsStart() {
        Bundle params = new Bundle();
        params.putString("page", "index");
        // The started app has to be on top with the params it was given.
        MPNebula.startApp(APP_ID, params);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        assertEquals(APP_ID, context.getTopApplication().getAppId());
        assertEquals("index", context.getTopApplication().getParams().getString("page"));

        // These are the three startUrl forms: url only, url with extra params, and url from a
        // running app. Each adds a page bundle to startedPages.
        MPNebula.startUrl("https://a.example/1");
        MPNebula.startUrl("https://a.example/2", params);
        MPNebula.startUrl(context.getTopApplication(), "https://a.example/3");
        List<H5Bundle> pages = h5Service.startedPages;
        assertEquals("https://a.example/1", pages.get(pages.size() - 3).getParams().getString("url"));
        // With params, the page bundle keeps the caller's extras; this checks page, not url.
        assertEquals("index", pages.get(pages.size() - 2).getParams().getString("page"));
        assertEquals("https://a.example/3", pages.get(pages.size() - 1).getParams().getString("url"));

        H5Activity activity = StartExample.openPage();
        Bundle url = new Bundle();
        url.putString("url", "https://a.example/view");
        // The view returned is expected to be a WebView that has already loaded the bundle's url.
        View view = MPNebula.getH5View(activity, url);
        assertEquals("https://a.example/view", shadowOf((WebView) view).getLastLoadedUrl());
        List<H5Page> ready = new ArrayList<>();
        // The async form may deliver its page through the main looper, so idle runs that step
        // before ready is read.
        MPNebula.getH5ViewAsync(activity, url, ready::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://a.example/view", shadowOf((WebView) ready.get(0).getContentView()).getLastLoadedUrl());
    }

    @Test
    public void containerSettingsTakeEffect() {
        // The events array is stored joined with "|", as the last plugin config shows.
        MPNebula.registerH5Plugin(EchoPlugin.class.getName(), "demo-bundle", "page", new String[]{"demo.one", "demo.two"});
        assertEquals("demo.one|demo.two", h5Service.getPluginConfigs().get(h5Service.getPluginConfigs().size() - 1).events);
        H5Page page = h5Service.createPage(StartExample.openPage(), new H5Bundle());
        JSONObject param = new JSONObject();
        param.put("n", 1);
        // demo.two sent to a new page reaches EchoPlugin, whose first result has to equal the
        // param.
        assertEquals(param, page.sendEvent("demo.two", param).results.get(0));

        // The key passed in has to come back from the H5PublicRsaProvider. disableAppVerification
        // and the config put and remove are only called, not checked.
        MPNebula.enableAppVerification("public-key");
        assertEquals("public-key", H5Utils.<H5PublicRsaProvider>getProvider(H5PublicRsaProvider.class.getName()).getPublicRsa());
        MPNebula.disableAppVerification();
        MPNebula.putH5Config("h5_key", "value");
        MPNebula.removeH5Config("h5_key");

        // The lambda returns only a suffix, and the UA provider is expected to append it to the
        // base, so "Mozilla/5.0" plus " Demo/1.0" gives "Mozilla/5.0 Demo/1.0".
        MPNebula.setUa(base -> " Demo/1.0");
        assertEquals("Mozilla/5.0 Demo/1.0", H5Utils.<H5UaProvider>getProvider(H5UaProvider.class.getName()).getUa("Mozilla/5.0"));
        // An empty anonymous provider, used only to check that this same instance is the one set.
        H5ViewProvider viewProvider = new H5ViewProvider() {
        };
        MPNebula.setCustomViewProvider(viewProvider);
        assertSame(viewProvider, H5Utils.getProvider(H5ViewProvider.class.getName()));
    }
}
