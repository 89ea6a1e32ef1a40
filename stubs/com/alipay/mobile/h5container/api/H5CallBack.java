package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

// Stand-in for the H5 container's callback (stubs/): the page's answer to an event sent to it.
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
