package com.alipay.mobile.framework;

// Stand-in for the host framework's description of a bundle's part (stubs/): the class the host creates.
public abstract class MicroDescription<T> {
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
