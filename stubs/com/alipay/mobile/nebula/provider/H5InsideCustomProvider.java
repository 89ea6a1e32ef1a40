package com.alipay.mobile.nebula.provider;

// Stand-in for the container's custom provider (stubs/): vhost appId matching and the loading view class.
public interface H5InsideCustomProvider {
    String matchAppIdCustom(String url);

    String customLoadingViewClassName();
}
