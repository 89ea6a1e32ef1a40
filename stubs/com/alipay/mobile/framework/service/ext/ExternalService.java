package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

// Stand-in for the host framework's external service (stubs/): the host calls create once it registered the service.
public abstract class ExternalService {

    public final void create(Bundle params) {
        onCreate(params);
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    protected abstract void onCreate(Bundle params);

    protected abstract void onDestroy(Bundle params);
}
