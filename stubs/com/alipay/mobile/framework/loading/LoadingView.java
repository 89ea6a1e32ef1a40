package com.alipay.mobile.framework.loading;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

// Stand-in for the host framework's loading view (stubs/): shown while an app starts.
public class LoadingView extends FrameLayout {

    public interface Factory {
        LoadingView createLoadingView(String sourceId, String targetId, Bundle params);
    }

    public LoadingView(Context context) {
        super(context);
    }
}
