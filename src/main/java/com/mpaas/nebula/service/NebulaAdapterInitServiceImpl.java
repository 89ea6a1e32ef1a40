/*
 * Sets up the H5 container environment when the service is created. It loads preset defaults,
 * records the host app's label and version name on the shared tiny helper, and installs a default
 * loading-view factory. It then registers providers and plugin configs, and finally starts UC
 * initialization on a background thread. These steps run in that order inside onCreate. An error
 * in the loading-view setup is only traced, so the later steps still run. onDestroy does nothing,
 * so the registrations made here stay in place.
 */
package com.mpaas.nebula.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.loading.LoadingView;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.h5container.service.UcService;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5BugMeRpcAuthProvider;
import com.alipay.mobile.nebula.provider.H5DialogManagerProvider;
import com.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.mpaas.nebula.adapter.api.MPTinyHelper;
import com.mpaas.nebula.adapter.api.MPaaSH5AppProvider;
import com.mpaas.nebula.provider.H5ResourceHandlerImpl;
import com.mpaas.nebula.provider.MPDefaultNebulaDialogProvider;
import com.mpaas.nebula.util.H5BizPluginList;
import com.mpaas.nebula.view.DefaultLoadingView;

public class NebulaAdapterInitServiceImpl extends NebulaAdapterInitService {

    private static final String TAG = "NebulaAdapterInitServiceImpl";

    /**
     * Context given to the default loading view so that the view resolves resources from the
     * adapter bundle instead of from the base context.
     */
    public static class MyContextWrapper extends ContextThemeWrapper {

        private Resources resources;
        public MyContextWrapper(Context base) {
            super(base, -1);
        }

        @Override
        public Resources getResources() {
            // Resources are looked up lazily on first access and cached in the field; if the
            // lookup yields null, the next call tries the lookup again.
            if (resources == null) {
                resources = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("com-mpaas-nebula-adapter-mpaasnebulaadapter");
            }
            return resources;
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        // mPaaS 预置配置
        H5PresetDefaultConfig.initDefaultConfig();
        // 设置 Nebula 需要的应用名和版本号
        MPTinyHelper tinyHelper = MPTinyHelper.getInstance();
        // Both values come from the application context's package manager; the version becomes an
        // empty string when the package lookup fails.
        tinyHelper.setAppName(getAppName());
        tinyHelper.setVersionName(getAppVersion());
        // 加载框
        try {
            // The try block keeps an error from the loading page manager from stopping provider
            // registration and UC start below; the error is only traced.
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().getLoadingPageManager()
                    .setDefaultLoadingViewFactory(new LoadingView.Factory() {
                        @Override
                        public LoadingView createLoadingView(String sourceId, String targetId, Bundle params) {
                            // Each loading view gets a fresh wrapper, so the bundle resources are
                            // fetched once per view rather than shared between views.
                            return new DefaultLoadingView(new MyContextWrapper(H5Utils.getContext()));
                        }
                    });
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t);
        }

        // 加载provider
        initProviders();

        //初始化uc
        initUC();
    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }

    /**
     * Registers each provider under its interface's class name, then adds the centrally kept
     * plugin config list to the H5 service.
     */
    private void initProviders() {
        H5Utils.setProvider(H5BugMeRpcAuthProvider.class.getName(),
                new H5BugMeRpcAuthProvider(){
                    // Every auth request is answered without examining appId, nbscene, server or
                    // pass; the callback receives true, true and a null third argument.
                    @Override
                    public void rpcAuth(String appId, String nbscene, String server, String pass, AuthRpcCallback callback) {
                        LoggerFactory.getTraceLogger().info(TAG, "we shall pass all apps for debugging");
                        // A null callback is tolerated, and the request then ends after the log
                        // line.
                        if (callback != null) {
                            callback.onResponse(true, true, null);
                        }
                    }
                });

        try {
            // Class.forName throws when the AntUI dialog class cannot be loaded, so the dialog
            // provider is registered only when that class is present; otherwise the catch logs and
            // the remaining registrations continue.
            Class clazz = Class.forName("com.alipay.mobile.antui.dialog.AUNoticeDialog");
            if (clazz != null) {
                H5Utils.setProvider(H5DialogManagerProvider.class.getName(), new MPDefaultNebulaDialogProvider());
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().info(TAG, "AntUI is not presented.");
        }

        // 离线包配置
        H5Utils.setProvider(H5AppProvider.class.getName(), new MPaaSH5AppProvider());

        // 添加 Bundle 资源规则
        H5Utils.setProvider(H5ResourceHandler.class.getName(), new H5ResourceHandlerImpl());

        // 注册 H5BizPluginList.bizPluginList 中集中管理的插件配置
        H5ServiceUtils.getH5Service().addH5PluginConfigList(H5BizPluginList.bizPluginList);
    }

    /**
     * Does nothing when UC is already flagged ready; otherwise initialization runs on a separate
     * thread, so onCreate returns without waiting for it.
     */
    private void initUC() {

        // init UC
        if (!H5Flag.ucReady) {
            Thread ucInitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // If no UcService implementation is found, the thread ends without doing
                    // anything.
                    UcService ucService = H5Utils.findServiceByInterface(UcService.class.getName());
                    if (ucService != null) {
                        ucService.init(true);
                    }
                }
            });
            ucInitThread.setPriority(Thread.MAX_PRIORITY); // make high priority
            ucInitThread.start();
        }
    }

    /**
     * Returns the application label as text, read through the micro application context's
     * application context.
     */
    private String getAppName() {
        Context context = getMicroApplicationContext().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    private String getAppVersion() {
        Context context = getMicroApplicationContext().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the app's own package cannot be found; versionName
            // itself can still be null when the package declares none.
            versionName = "";
        }

        return versionName;
    }
}
