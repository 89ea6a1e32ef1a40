package com.alipay.mobile.h5container.api;

// Stand-in for the H5 container's plugin base (stubs/): takes no action by itself.
public class H5SimplePlugin {

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        return false;
    }

    public void onRelease() {
    }
}
