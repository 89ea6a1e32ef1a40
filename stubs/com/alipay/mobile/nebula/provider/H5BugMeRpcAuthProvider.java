package com.alipay.mobile.nebula.provider;

// Stand-in for the container's debug auth provider (stubs/): whether an app may be debugged.
public interface H5BugMeRpcAuthProvider {
    interface AuthRpcCallback {
        void onResponse(boolean success, boolean auth, String message);
    }

    void rpcAuth(String appId, String nbscene, String server, String pass, AuthRpcCallback callback);
}
