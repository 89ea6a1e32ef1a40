package com.alipay.mobile.h5container.service;

// Stand-in for the UC web engine service (stubs/): this host has none.
public interface UcService {
    void init(boolean initInMainProcess);
}
