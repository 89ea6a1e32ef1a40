/*
 * Holds one page call: its action, JSON params and page activity.
 */
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

// Stand-in for the H5 container's event (stubs/): one JSAPI call of a page.
public class H5Event {

    public enum Error {
        INVALID_PARAM,
        UNKNOWN_ERROR
    }

    private final String action;
    private final JSONObject param;
    private final Activity activity;

    public H5Event(String action, JSONObject param, Activity activity) {
        this.action = action;
        this.param = param;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return activity;
    }
}
