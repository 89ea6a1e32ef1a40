/*
 * Static facade that hands host code the offline package lifecycle (update, download, install,
 * preset loading from assets), page launching by app id or URL, plugin registration, signature
 * verification switches, user-agent and view providers, and embeddable page views. An app provider
 * and the app center service are resolved once, at class initialization, and shared by the package
 * methods. The page and plugin methods look up the H5 service again on every call. Download and
 * install first ask the provider for the installed version, and they delegate only when the
 * package is not yet available or installed. A static flag lets only the first preset-loading call
 * do any work.
 */
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.exception.IllegalParameterException;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5PreSetPkgInfo;
import com.alipay.mobile.h5container.service.H5AppCenterService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.api.H5UpdateAppParam;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mas.adapter.api.MPLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mPaaS 容器对外暴露接口。
 */
public class MPNebula {

    private static final String TAG = "MPNebula";

    /**
     * Resolved once in the static block and may be null; downloadApp and installApp check for that
     * before using it.
     */
    private static H5AppProvider h5AppProvider;

    private static H5AppCenterService h5AppCenterService;

    /**
     * Set by the first loadOfflineNebula call that passes the null check, before any asset is
     * read, so a call whose loading fails still blocks every later call.
     */
    private static boolean sLoadOfflineExecuted = false;

    static {
        // Both lookups run once, when the class is first initialized, not on each call, so a
        // provider or service registered later is not picked up by these fields.
        h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        h5AppCenterService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5AppCenterService.class.getName());
    }

    /**
     * Settings collected by putH5Config and removeH5Config. A later put for the same key replaces
     * the earlier value, so disableAppVerification overwrites the YES stored by
     * enableAppVerification with NO.
     */
    private static final HashMap<String, String> sConfigs = new HashMap<String, String>();

    /**
     * 更新全量离线资源包
     */
    public static void updateAllApp(MpaasNebulaUpdateCallback mpaasNebulaUpdateCallback) {
        // Delegates with downLoadAmr set to true, so differential packages are fetched by default.
        updateAllApp(mpaasNebulaUpdateCallback, true);
    }

    /**
     * 更新全量离线资源包
     *
     * @param downLoadAmr 是否需要下载差分更新包
     */
    public static void updateAllApp(MpaasNebulaUpdateCallback mpaasNebulaUpdateCallback,
                                    boolean downLoadAmr) {
        // The null map makes updateApp fall back to its update-everything entry.
        updateApp(null, mpaasNebulaUpdateCallback, downLoadAmr);
    }

    /**
     * 通知H5资源中心更新某些H5离线包。
     *
     * @param appMap                       要更新的H5离线包列表，appid为key，version为值，为空时更新全部
     * @param mpaasNebulaUpdateCallback    更新回调
     * @param downLoadAmr                  是否需要下载差分更新包
     */
    public static void updateApp(Map<String, String> appMap,
                                 MpaasNebulaUpdateCallback mpaasNebulaUpdateCallback,
                                 boolean downLoadAmr) {
        // Null is treated like an empty map, so the loop below runs zero times.
        if (appMap == null) {
            appMap = new HashMap<String, String>();
        }

        Map<String, String> finalAppMap = new HashMap<String, String> ();

        for (Map.Entry<String, String> entry : appMap.entrySet()) {
            String appId = entry.getKey();
            String version = entry.getValue();
            try {
                // The installed version replaces the requested one whenever the provider reports a
                // non-empty value. Requesting {A: 1.0} while 2.0 is installed sends {A: 2.0}, and
                // with nothing installed the 1.0 is kept. A lookup that throws is logged and the
                // requested version is kept.
                String installedVersion = h5AppProvider.getVersion(appId);
                if (!TextUtils.isEmpty(installedVersion)) {
                    version = installedVersion;
                }

            } catch (Throwable e) {
                MPLogger.error(TAG, e);
            }

            finalAppMap.put(appId, version);
        }

        // An empty request becomes the single fixed entry with version 0, which per this method's
        // doc stands for updating every package, so the map sent is never empty.
        if (finalAppMap.isEmpty()) {
            finalAppMap.put("nebula-*-all", "0");
        }

        // Force RPC is set on every request built here, and the caller's callback is passed
        // straight to the provider.
        H5UpdateAppParam param = H5UpdateAppParam.newBuilder()
                .setAppMap(finalAppMap)
                .setDownLoadAmr(downLoadAmr)
                .setUpdateCallback(mpaasNebulaUpdateCallback)
                .setForceRpc(true)
                .build();
        h5AppProvider.updateApp(param);
    }

    /**
     * 通知H5资源中心下载H5离线包
     * @param appId                         需要下载的H5离线包ID
     * @param mpaasNebulaDownloadCallback   下载H5离线包回调
     */
    public static void downloadApp(String appId,
                                      MpaasNebulaDownloadCallback mpaasNebulaDownloadCallback) {
        // Without an app provider nothing is downloaded and the callback is never invoked.
        if (h5AppProvider == null) {
            H5Log.e(TAG, "ensureApp appId is: " + appId + ", h5AppProvider == null " );
            return ;
        }
        // The version checked and downloaded is whatever the provider reports for this id, not one
        // chosen by the caller.
        String version = h5AppProvider.getVersion(appId);
        boolean isAvailable = h5AppProvider.isAvailable(appId, version);
        H5Log.d(TAG, "ensureApp appId is: " + appId + " , version is: " + version + ", isAvailable is: " + isAvailable );
        if (!isAvailable) {
            h5AppProvider.downloadApp(appId, version, mpaasNebulaDownloadCallback);
        } else {
            // When the package is already available, no download starts and the callback hears
            // about it synchronously on the calling thread; a null callback is allowed.
            if (null != mpaasNebulaDownloadCallback) {
                mpaasNebulaDownloadCallback.onAppHasDownloaded(appId, version);
            }
        }
    }


    /**
     * 通知H5资源中心安装H5离线包
     * @param appId                            需要安装的H5离线包ID
     * @param mpaasNebulaInstallCallback       安装H5离线包回调
     */
    public static void installApp(String appId,
                                   MpaasNebulaInstallCallback mpaasNebulaInstallCallback) {
        if (h5AppProvider == null) {
            H5Log.e(TAG, "ensureApp appId is: " + appId + ", h5AppProvider == null " );
            return ;
        }
        // As in downloadApp, the installed-version lookup decides which version is checked and
        // installed.
        String version = h5AppProvider.getVersion(appId);
        boolean isInstall = h5AppProvider.isInstalled(appId, version);
        H5Log.d(TAG, "isInstall " + isInstall);
        // Installed packages go straight to onAppHasInstalled; otherwise the callback is handed to
        // the provider's installApp.
        if (isInstall) {
            if (null != mpaasNebulaInstallCallback) {
                mpaasNebulaInstallCallback.onAppHasInstalled(appId, version);
            }
        } else {
            // 尚未安装，交给资源中心安装
            if (h5AppProvider != null) {
                h5AppProvider.installApp(appId, version, mpaasNebulaInstallCallback);
            }
        }
    }

    /**
     * 从assets加载预置离线包及其配置json，只会执行一次。
     * @param offlineJsonPath       assets下的离线包配置json路径
     * @param mpNebulaOfflineInfos  预置离线包信息
     */
    public static void loadOfflineNebula(String offlineJsonPath, MPNebulaOfflineInfo... mpNebulaOfflineInfos) {
        // Null varargs is rejected before the run-once flag is touched, so such a call does not
        // use up the single allowed run.
        if (mpNebulaOfflineInfos == null) {
            throw new IllegalParameterException("mpNebulaOfflineInfos can not be null");
        }
        if (sLoadOfflineExecuted){
            MPLogger.warn(TAG,"loadOffline has been called once!");
            return;
        }
        sLoadOfflineExecuted = true;
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try {
            List<H5PreSetPkgInfo> list = new ArrayList<>();
            for(MPNebulaOfflineInfo mpNebulaOfflineInfo : mpNebulaOfflineInfos){
                InputStream is = null;
                // Each package file is opened from assets by its offLineFileName. A file that
                // cannot be opened is logged and skipped, and the remaining packages still load.
                try {
                     is = context.getResources().getAssets().open(mpNebulaOfflineInfo.offLineFileName);
                }catch (Exception e){
                    MPLogger.error(TAG,"failed to load offline package "+mpNebulaOfflineInfo.offLineFileName);
                    continue;
                }
                // The opened stream goes into the package info together with the app id and
                // version, with the last flag fixed to false.
                H5PreSetPkgInfo info = new H5PreSetPkgInfo(mpNebulaOfflineInfo.appId,mpNebulaOfflineInfo.version,is,false);
                list.add(info);
            }
            // Called even when every package was skipped, in which case the list is empty.
            h5AppCenterService.loadPresetApp(list);
            // 加载预置离线包的配置json
            InputStream is = context.getResources().getAssets().open(offlineJsonPath);
            // The config JSON is loaded after the packages have already been passed on, so an
            // IOException while opening it is only logged and does not undo them.
            h5AppCenterService.loadPresetAppList(is);
        } catch (IOException e) {
            MPLogger.error(TAG,e);
        }
    }

    /**
     * 启动某个小程序应用页面。
     * @param appId 小程序id。
     */
    public static void startApp(String appId) {
        // Starts the app with an empty Bundle, so it gets no extra parameters.
        startApp(appId, new Bundle());
    }


    /**
     * 启动某个小程序应用页面。
     * @param appId 小程序id。
     * @param param 小程序param参数。
     */
    public static void startApp(String appId, Bundle param) {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, param);
    }

    /**
     * 启动某个H5页面。
     * @param url 路径 + queryParam参数.
     */
    public static void startUrl(String url) {
        // The overloads without a MicroApplication launch on top of the framework's current top
        // application.
        startUrl(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication(), url, new Bundle());
    }


    /**
     * 启动某个H5页面。
     * @param url 路径 + queryParam参数.
     */
    public static void startUrl(MicroApplication microApplication, String url) {
        startUrl(microApplication, url, new Bundle());
    }


    /**
     * 启动某个H5页面。
     * @param url 路径 + queryParam参数.
     * @param param 扩展参数.
     */
    public static void startUrl(String url, Bundle param) {
        startUrl(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication(), url, param);
    }

    /**
     * 启动某个H5页面。
     * @param url 路径 + queryParam参数.
     * @param param 扩展参数.
     */
    public static void startUrl(MicroApplication microApplication, String url, Bundle param){
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        // The url is written into the caller's Bundle under the key url, so the passed Bundle is
        // modified and any url entry already in it is overwritten.
        param.putString("url", url);
        h5Service.startPage(microApplication, new H5Bundle(param));
    }


    /**
     *  注册JsApi 的扩展api to nebula。
     * @param className  插件类名
     * @param bundleName 插件所在的bundle名
     * @param scope   插件作用域
     * @param events  能够调用到的函数，以"|"拼接
     */
    public static void registerH5Plugin(String className,
                                          String bundleName,
                                          String scope,
                                          String[] events){
        H5Service service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        H5PluginConfig config = new H5PluginConfig();
        config.className = className;
        config.bundleName = bundleName;
        config.scope = scope;

        StringBuilder eventsSb = new StringBuilder();
        // Joins events with | and adds no trailing separator. {a, b, c} gives a|b|c, a single
        // event stays as is, and an empty array gives an empty string.
        for(int i=0; i<events.length; ++i) {
            eventsSb.append(events[i]);
            if(i < events.length - 1) {
                eventsSb.append("|");
            }
        }

        config.setEvents(eventsSb.toString());
        service.addPluginConfig(config);

    }


    /**
     * 开启离线包的签名验证处理，可以通过disableAppVerification()方法取消验证
     * @param rsaPublicKey 公钥字符串
     */
    @SuppressWarnings("unused")
    public static void enableAppVerification(final String rsaPublicKey) {
        H5ConfigProvider provider = H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider != null) {
            provider.clearProcessCache();
        }

        // Registers a provider that returns the given key on every request, replacing any RSA
        // provider set before; the key is captured exactly as passed.
        H5Utils.setProvider(H5PublicRsaProvider.class.getName(), new H5PublicRsaProvider() {
            @Override
            public String getPublicRsa() {
                return rsaPublicKey;
            }
        });

        // Stores YES under the verification key in the static config map.
        putH5Config("h5_shouldverifyapp", "YES");
    }




    /**
     * 关闭离线包的签名验证处理
     */
    @Deprecated
    public static void disableAppVerification() {
        H5ConfigProvider provider = H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider != null) {
            provider.clearProcessCache();
        }
        // Only the flag switches to NO; the RSA provider installed by enableAppVerification stays
        // registered.
        putH5Config("h5_shouldverifyapp", "NO");
    }


    /**
     * 添加H5的相关配置项。
     */
    @Deprecated
    public static void putH5Config(String key, String value) {
        sConfigs.put(key, value);
    }

    /**
     * 参考putH5Config
     */
    @Deprecated
    public static void removeH5Config(String key) {
        sConfigs.remove(key);
    }


    /**
     * 设置H5的UA，设置的UA会拼接到原有的UA之后，请注意。
     */
    public static void setUa(final H5UaProvider uaProvider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), new H5UaProvider() {
            @Override
            public String getUa(String s) {
                // The caller's provider is asked with an empty base, and its result is appended to
                // the framework's UA with no separator: base X and custom Y give XY.
                return s + uaProvider.getUa("");
            }
        });
    }


    /**
     * 设置自定义View Provider。
     */
    public static void setCustomViewProvider(H5ViewProvider viewProvider){
        H5Utils.setProvider(H5ViewProvider.class.getName(), viewProvider);
    }


    /**
     * 立即获取一个H5页面View，这个View可以像其他Android View一样加入到布局中。
     * @param activity  创建页面所需的Activity
     * @param param  页面启动参数
     */
    public static View getH5View(Activity activity, Bundle param){
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(param);
        // Returns null when the H5 service is missing. Otherwise the page is created synchronously
        // on the calling thread and only its content view is returned.
        if(h5Service != null){
            H5Page h5Page = h5Service.createPage(activity, bundle);
            return h5Page.getContentView();
        }
        return null;
    }


    /**
     * 异步初始化H5 View，初始化完成后会回调到接口。
     * @param activity 创建页面所需的Activity
     * @param param 页面启动参数
     * @param h5PageReadyListener 异步回调接口
     */
    public static void getH5ViewAsync(Activity activity, Bundle param, H5PageReadyListener h5PageReadyListener){
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(param);
        // If the H5 service is missing, nothing is created and the listener is never called.
        if(h5Service != null){
            h5Service.createPageAsync(activity, bundle, h5PageReadyListener);
        }
    }


}
