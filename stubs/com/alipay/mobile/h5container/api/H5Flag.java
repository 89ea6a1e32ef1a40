package com.alipay.mobile.h5container.api;

// Stand-in for the H5 container's flags (stubs/): UC is never ready here.
public class H5Flag {
    public static boolean ucReady = false;
}
