/*
 * Starts the container through StartExample before each test and checks what the adapter's init
 * service leaves in place: providers registered under their interface names, the default loading
 * view factory and the biz plugin configs. The second test registers a fake UC service on the
 * process-wide context and checks that create calls its init.
 */
package com.mpaas.nebula.service;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.loading.LoadingView;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5BugMeRpcAuthProvider;
import com.alipay.mobile.nebula.provider.H5DialogManagerProvider;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPaaSH5AppProvider;
import com.mpaas.nebula.example.StartExample;
import com.mpaas.nebula.provider.H5ResourceHandlerImpl;
import com.mpaas.nebula.util.H5BizPluginList;
import com.mpaas.nebula.view.DefaultLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NebulaAdapterInitServiceImplTest {

    @Before
    public void start() throws Exception {
        StartExample.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startSetsUpTheContainer() {
        H5EnvProvider env = H5Utils.getProvider(H5EnvProvider.class.getName());
        assertEquals("mPaaS Nebula Adapter", env.getProductName());
        assertEquals("1.0.0", env.getProductVersion());
        // The user id is set after the provider was fetched, so getLoginId reads it on each call.
        MPLogger.setUserId("user-1");
        assertEquals("user-1", env.getLoginId());

        // Arbitrary ids and an empty bundle are enough to get a DefaultLoadingView whose context
        // is the service's MyContextWrapper.
        LoadingView loadingView = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getLoadingPageManager().getDefaultLoadingViewFactory().createLoadingView("a", "b", new Bundle());
        assertTrue(loadingView instanceof DefaultLoadingView);
        assertTrue(loadingView.getContext() instanceof NebulaAdapterInitServiceImpl.MyContextWrapper);

        List<Boolean> auth = new ArrayList<>();
        H5BugMeRpcAuthProvider bugMe = H5Utils.getProvider(H5BugMeRpcAuthProvider.class.getName());
        // The list is checked right after the call, so the callback must have run before rpcAuth
        // returned, with success and pass both true for these arguments.
        bugMe.rpcAuth("2021", "debug", "server", "pass", (success, pass, message) -> {
            auth.add(success);
            auth.add(pass);
        });
        assertEquals(List.of(true, true), auth);

        assertTrue(H5Utils.getProvider(H5ResourceHandler.class.getName()) instanceof H5ResourceHandlerImpl);
        assertTrue(H5Utils.getProvider(H5AppProvider.class.getName()) instanceof MPaaSH5AppProvider);
        // No dialog manager provider is set up, so the lookup yields null.
        assertNull(H5Utils.getProvider(H5DialogManagerProvider.class.getName()));
        // The check uses containsAll, so other plugin configs may be registered as well.
        assertTrue(H5ServiceUtils.getH5Service().getPluginConfigs().containsAll(H5BizPluginList.bizPluginList));
    }

    @Test
    public void startInitsUcWhenTheHostHasIt() throws Exception {
        CountDownLatch ucInit = new CountDownLatch(1);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // A lambda registered under UcService's name counts the latch down when init is called.
        context.registerService(UcService.class.getName(), (UcService) inMainProcess -> ucInit.countDown());
        try {
            new NebulaAdapterInitServiceImpl().create(new Bundle());
            // Waits up to five seconds in case init runs off the test thread; await returns false
            // on timeout, which fails the test.
            assertTrue(ucInit.await(5, TimeUnit.SECONDS));
        } finally {
            // The context is a process-wide singleton, so the fake is replaced with null to keep
            // later tests from finding it.
            context.registerService(UcService.class.getName(), null);
        }
    }
}
