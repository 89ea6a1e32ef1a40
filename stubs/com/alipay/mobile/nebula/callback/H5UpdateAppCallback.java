package com.alipay.mobile.nebula.callback;

// Stand-in for the container's update callback (stubs/): no member is called here.
public class H5UpdateAppCallback {
}
