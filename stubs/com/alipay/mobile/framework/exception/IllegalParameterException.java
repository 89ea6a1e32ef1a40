package com.alipay.mobile.framework.exception;

// Stand-in for the host framework's parameter exception (stubs/): a bad argument to a host API.
public class IllegalParameterException extends RuntimeException {

    public IllegalParameterException(String message) {
        super(message);
    }
}
