package com.alipay.mobile.h5container.api;

import android.os.Bundle;

// Stand-in for the H5 container's start bundle (stubs/): a page's params.
public class H5Bundle {
    private Bundle params;

    public H5Bundle() {
        this(new Bundle());
    }

    public H5Bundle(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
