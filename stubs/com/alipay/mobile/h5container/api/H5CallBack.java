package com.alipay.mobile.h5container.api;

// Stand-in for the H5 container's callback (stubs/): the page's answer to an event; no member is called here.
public interface H5CallBack {
}
