/*
 * Links two pages in a start-and-return round trip. startBizService records the calling page's
 * bridge and starts another app with the given params. saveBizServiceResult, from any page, sends
 * its params to that recorded bridge and clears it. Only one caller is held at a time, so a second
 * startBizService before any result replaces the first caller, which then never hears back. Any
 * other action returns false for other handlers.
 */
package com.mpaas.nebula.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

/**
 * @Description: 业务服务插件。startBizService 启动业务应用并保存调用方的 bridge，
 * 业务页面通过 saveBizServiceResult 把结果回传给调用方。
 */
public class MPBizPlugin extends H5SimplePlugin {
    private static final String TAG = "MPBizPlugin";

    public static final String START_BIZ_SERVICE = "startBizService";
    public static final String SAVE_BIZ_SERVICE_RESULT = "saveBizServiceResult";

    /**
     * Set by startBizService and cleared after the first result, so each start is answered at most
     * once.
     */
    private H5BridgeContext callerBridge;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(START_BIZ_SERVICE);
        filter.addAction(SAVE_BIZ_SERVICE_RESULT);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        JSONObject param = event.getParam();
        if (START_BIZ_SERVICE.equals(action)) {
            String appId = param.getString("appId");
            // isEmpty covers both a missing and an empty appId; the caller gets INVALID_PARAM and
            // nothing starts.
            if (TextUtils.isEmpty(appId)) {
                bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "appId is empty");
                return true;
            }
            Bundle params = new Bundle();
            // Every value is turned into a string with String.valueOf, so {count: 2} arrives as
            // "2" and a null value arrives as "null".
            JSONObject bizParam = param.getJSONObject("param");
            if (bizParam != null) {
                for (Map.Entry<String, Object> entry : bizParam.entrySet()) {
                    params.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The caller is stored before startApp, so an app that answers at once still finds it.
            callerBridge = bridgeContext;
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, params);
            return true;
        } else if (SAVE_BIZ_SERVICE_RESULT.equals(action)) {
            if (callerBridge == null) {
                MPLogger.warn(TAG, "no startBizService waits for a result");
                bridgeContext.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(), "no caller");
                return true;
            }
            // The result page's params go to the caller as they are. The caller is then dropped,
            // so a second save gets UNKNOWN_ERROR.
            callerBridge.sendBridgeResult(param);
            callerBridge = null;
            JSONObject result = new JSONObject();
            result.put("success", true);
            // The page that saved the result gets its own reply, {success: true}.
            bridgeContext.sendBridgeResult(result);
            return true;
        }
        return false;
    }
}
