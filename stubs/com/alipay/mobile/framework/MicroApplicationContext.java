package com.alipay.mobile.framework;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.loading.LoadingPageManager;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the host framework's micro application context (stubs/): services by interface, declared applications, the top application.
public class MicroApplicationContext {
    private final Map<String, Object> services = new HashMap<>();
    private final Map<String, ApplicationDescription> applications = new HashMap<>();
    private final LoadingPageManager loadingPageManager = new LoadingPageManager();
    private MicroApplication topApplication;

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }

    /** Keeps an application description that a bundle's meta info declared. */
    public void addApplicationDescription(ApplicationDescription description) {
        applications.put(description.getAppId(), description);
    }

    /**
     * Creates the application declared for the appId and hands it the params; an appId that no
     * bundle declared is recorded with its params as the top application.
     */
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        ApplicationDescription description = applications.get(targetAppId);
        MicroApplication application;
        try {
            application = description == null ? new MicroApplication() {
                @Override
                protected void onCreate(Bundle params) {
                }
            } : (MicroApplication) Class.forName(description.getClassName()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        application.setAppId(targetAppId);
        topApplication = application;
        application.create(params);
    }

    public MicroApplication getTopApplication() {
        return topApplication;
    }

    public LoadingPageManager getLoadingPageManager() {
        return loadingPageManager;
    }
}
