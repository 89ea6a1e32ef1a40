package com.alipay.mobile.framework.service;

import com.alipay.mobile.framework.MicroDescription;

// Stand-in for the host framework's service description (stubs/): a non-lazy service is created when the host starts.
public class ServiceDescription extends MicroDescription<ServiceDescription> {
    private String interfaceClass;
    private boolean lazy = true;

    public String getInterfaceClass() {
        return interfaceClass;
    }

    public void setInterfaceClass(String interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }
}
