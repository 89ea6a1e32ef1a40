/*
 * Base loading view that turns the container's loading lifecycle into overridable hooks fed with a
 * simple app description. initView runs when content is first set up, update runs when the
 * container reports app details, and onError runs when sendToWebFail is called. Both content-setup
 * entry points are final, so subclasses customize only through these hooks and the start and stop
 * overrides.
 */
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5BaseLoadingView;

import java.util.Map;

public class MPTinyBaseIntermediateLoadingView extends H5BaseLoadingView {

    /**
     * Subset of app details passed to the hooks; version is filled only on the update path.
     */
    public static class AppInfo {
        public String appName;
        public String appIcon;
        public String appId;
        public String version;
    }

    public MPTinyBaseIntermediateLoadingView(Context context) {
        super(context);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPTinyBaseIntermediateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViewBeforeSetContent(Bundle bundle) {
        AppInfo appInfo = new AppInfo();
        // Only appId, appName and appIcon are read from the bundle, so version stays null in the
        // info passed to initView.
        appInfo.appId = bundle.getString("appId");
        appInfo.appName = bundle.getString("appName");
        appInfo.appIcon = bundle.getString("appIcon");
        this.initView(appInfo);
    }

    public void onError() {

    }

    public void update(AppInfo appInfo) {

    }

    public void initView(AppInfo appInfo){

    }

    @Override
    public void onHandleMessage(String key, Map<String, Object> message) {
        // Only the update key is handled and other keys are ignored. The app entry is copied field
        // by field into the local AppInfo, and update runs on the main thread, so overrides may
        // touch views. A missing app entry posts nothing.
        switch (key) {
            case "update":
                final com.alipay.mobile.nebula.appcenter.model.AppInfo appInfo = (com.alipay.mobile.nebula.appcenter.model.AppInfo) message.get("app");
                if (appInfo != null) {
                    final AppInfo info = new AppInfo();
                    info.appIcon = appInfo.icon_url;
                    info.appId = appInfo.app_id;
                    info.appName = appInfo.name;
                    info.version = appInfo.version;
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            update(info);
                        }
                    });
                }
                break;
        }

    }

    /**
     * Final bridge that forwards a failure to the onError hook.
     */
    public final void sendToWebFail() {
        onError();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Final and empty, so subclasses cannot add work after content is set.
     */
    @Override
    public final void initViewAfterSetContent(Bundle bundle) {

    }
}
