package com.alipay.mobile.nebula.provider;

// Stand-in for the container's user agent provider (stubs/): the UA built on the base UA.
public interface H5UaProvider {
    String getUa(String ua);
}
