package com.alipay.mobile.framework.loading;

// Stand-in for the host framework's loading page manager (stubs/): keeps the default loading view factory.
public class LoadingPageManager {
    private LoadingView.Factory defaultLoadingViewFactory;

    public LoadingView.Factory getDefaultLoadingViewFactory() {
        return defaultLoadingViewFactory;
    }

    public void setDefaultLoadingViewFactory(LoadingView.Factory factory) {
        defaultLoadingViewFactory = factory;
    }
}
