package com.alipay.mobile.nebula.provider;

// Stand-in for the container's custom view provider (stubs/): no member is called here.
public interface H5ViewProvider {
}
