package com.alipay.mobile.h5container.api;

// Stand-in for the H5 container's listener (stubs/): gets a page created asynchronously.
public interface H5PageReadyListener {
    void onPageReady(H5Page page);
}
