/*
 * Checks MPTinyHelper against the host set up by StartExample.start. It covers virtual host
 * matching for app urls, launching an app from an IDE QR code, per-user mini program settings, a
 * custom loading view, and the card app handing requests to OpenCardHandler. The helper comes from
 * getInstance and is shared by every test. That is why tests that change the vhost or the uri
 * scheme put the default back in a finally block.
 */
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5InsideCustomProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.example.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MPTinyHelperTest {
    private static final String APP_ID = "2021000000000001";
    /**
     * Static because DemoLoadingView is built by reflection from its class name and has no way to
     * reach a test instance. It is never cleared, so only one test adds to it.
     */
    private static final List<String> loadingCalls = new ArrayList<>();

    private final MPTinyHelper helper = MPTinyHelper.getInstance();
    private H5InsideCustomProvider insideProvider;

    /**
     * Records the AppInfo fields that each hook receives.
     */
    public static class DemoLoadingView extends MPTinyBaseIntermediateLoadingView {
        public DemoLoadingView(Context context) {
            super(context);
        }

        @Override
        public void initView(AppInfo info) {
            loadingCalls.add("init " + info.appId + " " + info.appName + " " + info.appIcon);
        }

        @Override
        public void update(AppInfo info) {
            loadingCalls.add("update " + info.appId + " " + info.appName + " " + info.version);
        }
    }

    @Before
    public void start() throws Exception {
        StartExample.start(RuntimeEnvironment.getApplication());
        insideProvider = H5Utils.getProvider(H5InsideCustomProvider.class.getName());
    }

    private MicroApplication topApplication() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
    }

    private static Uri qrCode(String appScheme) {
        return Uri.parse("mpaas://ide?scheme=" + Uri.encode(appScheme));
    }

    @Test
    public void vhostMatchesAppIds() {
        // By default, a host of the form <appId>.h5app.com gives back the app id, and any other
        // host gives null.
        assertEquals(APP_ID, insideProvider.matchAppIdCustom("https://" + APP_ID + ".h5app.com/index.html"));
        assertNull(insideProvider.matchAppIdCustom("https://www.example.com/index.html"));
        // After the change, only the new domain matches and h5app.com stops matching; finally puts
        // the default back for the other tests.
        helper.setTinyAppVHost("tiny.example.com");
        try {
            assertEquals(APP_ID, insideProvider.matchAppIdCustom("https://" + APP_ID + ".tiny.example.com/"));
            assertNull(insideProvider.matchAppIdCustom("https://" + APP_ID + ".h5app.com/index.html"));
        } finally {
            helper.setTinyAppVHost("h5app.com");
        }
    }

    @Test
    public void ideQrCodeStartsTheApp() {
        Bundle extras = new Bundle();
        extras.putString("from", "ide");
        // The inner url's query, without appId, becomes the start params merged with the extras,
        // and appId picks the app to start.
        assertTrue(helper.launchIdeQRCode(qrCode("mpaas://startapp?appId=" + APP_ID + "&page=pages/index"), extras));
        assertEquals(APP_ID, topApplication().getAppId());
        assertEquals("pages/index", topApplication().getParams().getString("page"));
        assertEquals("ide", topApplication().getParams().getString("from"));
        assertFalse(topApplication().getParams().containsKey("appId"));

        // These inputs return false: no uri, an outer scheme other than mpaas, and an inner url
        // without appId.
        assertFalse(helper.launchIdeQRCode(null, null));
        assertFalse(helper.launchIdeQRCode(Uri.parse("https://ide?scheme=" + Uri.encode("mpaas://startapp?appId=1")), null));
        assertFalse(helper.launchIdeQRCode(qrCode("mpaas://startapp?page=index"), null));
        // With the scheme set to demo, an inner mpaas url is refused and an inner demo url starts
        // its app; the outer code stays mpaas either way.
        helper.setApplicationUriScheme("demo");
        try {
            assertFalse(helper.launchIdeQRCode(qrCode("mpaas://startapp?appId=" + APP_ID), null));
            assertTrue(helper.launchIdeQRCode(qrCode("demo://startapp?appId=2021000000000007"), null));
            assertEquals("2021000000000007", topApplication().getAppId());
        } finally {
            helper.setApplicationUriScheme("mpaas");
        }
    }

    @Test
    public void miniProgramSettingsAreKeptPerUser() {
        // Settings are kept under the user id set on MPLogger, so user-2's choice is invisible to
        // user-3, who gets an empty map.
        MPLogger.setUserId("user-2");
        assertTrue(helper.updateMiniProgramSetting(APP_ID, "location", false));
        assertEquals(Map.of("location", false), helper.getMiniProgramSetting(APP_ID));
        MPLogger.setUserId("user-3");
        assertEquals(Map.of(), helper.getMiniProgramSetting(APP_ID));
        // An empty app id or an empty key is refused with false, and reading an empty app id gives
        // null rather than an empty map.
        assertFalse(helper.updateMiniProgramSetting("", "location", true));
        assertFalse(helper.updateMiniProgramSetting(APP_ID, "", true));
        assertNull(helper.getMiniProgramSetting(""));
    }

    @Test
    public void customLoadingViewGetsTheAppAndItsUpdates() throws Exception {
        // The provider has to report the class set here by name, and the view is built through its
        // Context constructor, as done below.
        helper.setLoadingViewClass(DemoLoadingView.class);
        MPTinyBaseIntermediateLoadingView view = (MPTinyBaseIntermediateLoadingView) Class
                .forName(insideProvider.customLoadingViewClassName())
                .getConstructor(Context.class).newInstance(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("appId", APP_ID);
        bundle.putString("appName", "Demo");
        bundle.putString("appIcon", "icon.png");
        // The appId, appName and appIcon put in the bundle have to reach initView at once, as the
        // assertion before idle shows.
        view.initViewBeforeSetContent(bundle);
        AppInfo info = new AppInfo();
        info.app_id = APP_ID;
        info.name = "Demo";
        info.version = "1.0.1";
        // An "update" message carrying an AppInfo under "app" reaches update only after the main
        // looper runs; right after the call, only the init entry has been recorded.
        view.onHandleMessage("update", Map.<String, Object>of("app", info));
        assertEquals(List.of("init " + APP_ID + " Demo icon.png"), loadingCalls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("update " + APP_ID + " Demo 1.0.1", loadingCalls.get(1));
    }

    @Test
    public void cardAppHandsRequestsToTheHandler() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy acts as the handler and records each method name together with its
        // arguments.
        helper.setOpenCardHandler((OpenCardHandler) Proxy.newProxyInstance(OpenCardHandler.class.getClassLoader(),
                new Class<?>[]{OpenCardHandler.class}, (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args))));
        Bundle voucher = new Bundle();
        voucher.putString("action", "openVoucherDetail");
        voucher.putString("voucherId", "v1");
        voucher.putString("billId", "b1");
        voucher.putString("appId", "a1");
        // The card app is started four times. Voucher detail and card list reach the handler; the
        // unknown action and the start after the handler is cleared add nothing.
        MPNebula.startApp("20000021", voucher);
        Bundle cards = new Bundle();
        cards.putString("action", "openCardList");
        cards.putString("appId", "a2");
        MPNebula.startApp("20000021", cards);
        cards.putString("action", "openUnknown");
        MPNebula.startApp("20000021", cards);
        helper.setOpenCardHandler(null);
        MPNebula.startApp("20000021", voucher);
        assertEquals(List.of("openVoucherDetail[v1, b1, a1]", "openCardList[a2]"), calls);
    }
}
