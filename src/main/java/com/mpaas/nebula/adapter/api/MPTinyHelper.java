/*
 * Singleton that configures the mini-program container by registering two providers when it is
 * constructed. The environment provider reports the product name, version and user id, and routes
 * scheme URLs to app launches. The custom provider extracts an app id from hosts under a virtual
 * host and names the loading view class. Both providers read the helper's mutable fields on each
 * call, so setters take effect for later queries without re-registering. The permission helpers go
 * through the registered API manager and are keyed by the current user id.
 */
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5EnvProvider;
import com.alipay.mobile.nebula.provider.H5InsideCustomProvider;
import com.alipay.mobile.nebula.tinypermission.H5ApiManager;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5UrlHelper;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.tinypermission.H5ApiManagerImpl;
import com.alipay.mobile.nebulacore.Nebula;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Map;

public class MPTinyHelper {
   private static final String TAG = "MPTinyHelper";

    private String mAppName = "";
    private String mVersionName = "";
    private String mScheme = "mpaas";
    //默认
    private String mVHost = "h5app.com";
    /**
     * Null until setLoadingViewClass is given a class; returned as is to the container.
     */
    private String mLoadingClassName = null;

    private H5InsideCustomProvider mInsideCustomProvider = new H5InsideCustomProvider() {
        @Override
        public String matchAppIdCustom(String url) {
            // When the host contains mVHost anywhere, everything before the first dot is taken, so
            // with the default virtual host 2018.h5app.com yields 2018; other hosts yield null.
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.contains(mVHost)) {
                return host.substring(0, host.indexOf("."));
            }
            return null;
        }

        @Override
        public String customLoadingViewClassName() {
            return mLoadingClassName;
        }
    };

    private H5EnvProvider mEnvProvider = new H5EnvProvider() {
        @Override
        public String getProductName() {
            return mAppName;
        }

        @Override
        public String getProductVersion() {
            return mVersionName;
        }

        @Override
        public String getRpcUrl() {
            return null;
        }

        @Override
        public String getLanguage() {
            return "";
        }

        @Override
        public boolean isConcaveScreen() {
            return false;
        }

        @Override
        public String getLoginId() {
            // The login id comes from the logger's user id, the same value the permission methods
            // below use.
            return MPLogger.getUserId();
        }

        @Override
        public String getmDid() {
            return null;
        }

        @Override
        public boolean goToSchemeService(String url){
            // The one-argument form supplies an empty Bundle and the app id and version overload
            // ignores both extra arguments; all three forms end in launchUrl.
            return goToSchemeService(url, new Bundle());
        }

        @Override
        public boolean goToSchemeService(String url,String appid,String appVersion){
            return goToSchemeService(url);
        }

        @Override
        public boolean goToSchemeService(String url,Bundle bundle){
            return launchUrl(url,bundle);
        }

        @Override
        public String getSnapshotJsapiSavePath() {
            return null;
        }

        @Override
        public boolean updateStagesForTool() {
            return false;
        }

        @Override
        public boolean isOuterSchemeNeedVerify(String url) {
            return false;
        }

        @Override
        public void verifyOuterScheme(Uri outerSchemeUri, final H5schemeVerifyCallback verifyCallback, int uriType) {
        }
    };

    private static MPTinyHelper sInstance;

    private OpenCardHandler mOpenCardHandler;

    public static MPTinyHelper getInstance(){
        // 单例，避免重复注册provider
        if (sInstance == null) {
            sInstance = new MPTinyHelper();
        }
        return sInstance;
    }

    private MPTinyHelper(){
        super();
        // The field instances are registered here, so later setters change what these same
        // registered objects return.
        H5Utils.setProvider(H5EnvProvider.class.getName(), mEnvProvider);
        H5Utils.setProvider(H5InsideCustomProvider.class.getName(), mInsideCustomProvider);
    }

    public void setAppName(String name){
        mAppName = name;
    }

    public void setVersionName(String versionName){
        mVersionName = versionName;
    }

    @SuppressWarnings("unused")
    public void setApplicationUriScheme(String schemeName){
        // Changes the scheme launchUrl accepts; an empty value makes launchUrl reject every URL.
        mScheme = schemeName;
    }

    @SuppressWarnings("unused")
    public void setTinyAppVHost(String vHost){
        // Changes the host fragment that matchAppIdCustom looks for.
        mVHost = vHost;
    }

    /**
     * 打开研发平台的Android打包二维码，走普通的Scheme流程，传入原始Scheme的Uri对象
     *
     * @param qrCodeSchemeUri 研发平台二维码的Scheme，
     * @param extras Scheme成功后回传的参数，选填，可为空
     * @return true为处理scheme成功，false处理scheme失败
     */
    @SuppressWarnings("unused")
    public boolean launchIdeQRCode(Uri qrCodeSchemeUri, Bundle extras) {
        if (qrCodeSchemeUri == null){
            H5Log.d(TAG,"launchIdeQRCode is null.");
            return false;
        }

        if (null == extras) {
            extras = new Bundle();
        }
        String scheme = qrCodeSchemeUri.getScheme();
        // The QR code's own scheme must be literally mpaas, whatever mScheme is set to. Its scheme
        // query parameter carries the real URI, which is sent to the environment provider the
        // Nebula provider manager returns; with this helper's provider registered, that ends in
        // launchUrl.
        if ("mpaas".equals(scheme)) {
            String schemeUri = qrCodeSchemeUri.getQueryParameter("scheme");
            Uri realUri = H5UrlHelper.parseUrl(schemeUri);
            if (null != realUri) {
                H5Log.d(TAG,"launchIdeQRCode schemeUri : " + realUri);
                H5EnvProvider h5EnvProvider = Nebula
                        .getProviderManager().getProvider(H5EnvProvider.class.getName());
                if (h5EnvProvider != null) {
                    return h5EnvProvider.goToSchemeService(realUri.toString(), extras);
                }
            }
        }
        H5Log.d(TAG,"launchIdeQRCode scheme not match.");
        return false;
    }

    private boolean launchUrl(String urlStr, Bundle bundle) {
        // An empty URL or an empty configured scheme rejects the URL outright.
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(mScheme)){
            return false;
        }
        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme();
        Bundle bd = new Bundle();
        if (mScheme.equals(scheme)) {
            String appId = uri.getQueryParameter("appId");
            if (!TextUtils.isEmpty(appId)) {
                for (String key : uri.getQueryParameterNames()) {
                    if (!key.equals("appId")) {
                        String value = uri.getQueryParameter(key);
                        bd.putString(key, value);
                    }
                }
                bd.putAll(bundle);
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, bd);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置卡券相关页面的打开处理
     * @param handler
     */
    public void setOpenCardHandler(OpenCardHandler handler) {
        // Only stored here; callers fetch it through getOpenCardHandler and get null until it is
        // set.
        mOpenCardHandler = handler;
    }

    public OpenCardHandler getOpenCardHandler() {
        return mOpenCardHandler;
    }

    @SuppressWarnings("unused")
    public boolean updateMiniProgramSetting(String appId, String action , boolean allow) {
        // An empty appId or action returns false without touching permissions.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(action)) {
            return false;
        }

        H5ApiManager apiManager = H5Utils.getProvider(H5ApiManager.class.getName());
        if (apiManager != null) {
            ((H5ApiManagerImpl) apiManager).changePermissionByKey(MPLogger.getUserId(), appId, action, allow);
            return true;
        }
        return false;
    }

    //获取权限结果
    @SuppressWarnings("unused")
    public Map<String, Boolean> getMiniProgramSetting(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        H5ApiManager apiManager = H5Utils.getProvider(H5ApiManager.class.getName());
        if (apiManager != null) {
            // Returns the full permission map for the current user and this app, or null for an
            // empty appId or when no API manager is registered.
            return ((H5ApiManagerImpl) apiManager).getAllPermissions(MPLogger.getUserId(), appId);
        }
        return null;
    }

    @SuppressWarnings("unused")
    public void setLoadingViewClass(Class<? extends MPTinyBaseIntermediateLoadingView> loadingViewClazz) {
        // A null class leaves the previously set name in place.
        if (loadingViewClazz != null) {
            this.mLoadingClassName = loadingViewClazz.getName();
        }
    }
}
