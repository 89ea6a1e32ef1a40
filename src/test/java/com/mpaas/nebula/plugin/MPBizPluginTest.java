/*
 * Runs a full startBizService round trip between two container pages. The caller starts an app
 * with params, the other page saves a result, and the caller's bridge has to receive it while the
 * saving page gets success. The test then checks both error paths: a save with no caller waiting,
 * and a start without appId.
 */
package com.mpaas.nebula.plugin;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.mpaas.nebula.example.StartExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MPBizPluginTest {

    @Test
    public void startedServiceResultReturnsToTheCaller() throws Exception {
        StartExample.start(RuntimeEnvironment.getApplication());
        H5Page caller = H5ServiceUtils.getH5Service().createPage(StartExample.openPage(), new H5Bundle());
        H5Page started = H5ServiceUtils.getH5Service().createPage(StartExample.openPage(), new H5Bundle());

        // Nested param values become strings in the started app's params, so count 2 is read back
        // as "2".
        H5BridgeContext callerBridge = caller.sendEvent("startBizService",
                JSON.parseObject("{appId: '2021000000000006', param: {orderId: 'o1', count: 2}}"));
        MicroApplication app = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
        assertEquals("2021000000000006", app.getAppId());
        assertEquals("o1", app.getParams().getString("orderId"));
        assertEquals("2", app.getParams().getString("count"));

        // The saved params have to reach the caller's bridge unchanged.
        H5BridgeContext save = started.sendEvent("saveBizServiceResult", JSON.parseObject("{resultCode: '9000'}"));
        assertEquals(List.of(JSON.parseObject("{resultCode: '9000'}")), callerBridge.results);
        assertEquals(List.of(JSON.parseObject("{success: true}")), save.results);
        // The first save cleared the caller, so this one fails with UNKNOWN_ERROR.
        assertEquals(List.of(H5Event.Error.UNKNOWN_ERROR.ordinal()),
                started.sendEvent("saveBizServiceResult", JSON.parseObject("{}")).errors);
        // A start without appId is refused with INVALID_PARAM.
        assertEquals(List.of(H5Event.Error.INVALID_PARAM.ordinal()),
                caller.sendEvent("startBizService", JSON.parseObject("{param: {}}")).errors);
    }
}
