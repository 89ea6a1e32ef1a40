package com.alipay.mobile.nebula.appcenter.api;

import com.alipay.mobile.nebula.callback.H5UpdateAppCallback;

import java.util.Map;

// Stand-in for the container's update params (stubs/), built through its builder.
public class H5UpdateAppParam {
    private Map<String, String> appMap;
    private boolean downLoadAmr;
    private boolean forceRpc;
    private H5UpdateAppCallback updateCallback;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> getAppMap() {
        return appMap;
    }

    public boolean isDownLoadAmr() {
        return downLoadAmr;
    }

    public boolean isForceRpc() {
        return forceRpc;
    }

    public H5UpdateAppCallback getUpdateCallback() {
        return updateCallback;
    }

    public static class Builder {
        private final H5UpdateAppParam param = new H5UpdateAppParam();

        public Builder setAppMap(Map<String, String> appMap) {
            param.appMap = appMap;
            return this;
        }

        public Builder setDownLoadAmr(boolean downLoadAmr) {
            param.downLoadAmr = downLoadAmr;
            return this;
        }

        public Builder setForceRpc(boolean forceRpc) {
            param.forceRpc = forceRpc;
            return this;
        }

        public Builder setUpdateCallback(H5UpdateAppCallback updateCallback) {
            param.updateCallback = updateCallback;
            return this;
        }

        public H5UpdateAppParam build() {
            return param;
        }
    }
}
