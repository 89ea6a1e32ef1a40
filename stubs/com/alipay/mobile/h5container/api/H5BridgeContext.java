package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the H5 container's bridge (stubs/): records what a plugin sends to its page.
public class H5BridgeContext {
    private final Activity activity;
    public final List<JSONObject> results = new ArrayList<>();
    public final List<Integer> errors = new ArrayList<>();
    /** Events sent to the page: {"event": name, "data": data}. */
    public final List<JSONObject> events = new ArrayList<>();

    public H5BridgeContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean sendBridgeResult(JSONObject result) {
        results.add(result);
        return true;
    }

    public boolean sendError(int error, String message) {
        errors.add(error);
        return true;
    }

    public void sendToWeb(String event, JSONObject data, H5CallBack callBack) {
        JSONObject sent = new JSONObject();
        sent.put("event", event);
        sent.put("data", data);
        events.add(sent);
    }
}
