package com.alipay.mobile.nebula.resourcehandler;

// Stand-in for the container's resource handler (stubs/): no member is called here.
public interface H5ResourceHandler {
}
