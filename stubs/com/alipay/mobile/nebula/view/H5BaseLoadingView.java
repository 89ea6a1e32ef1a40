package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

// Stand-in for the container's mini program loading view base (stubs/).
public abstract class H5BaseLoadingView extends FrameLayout {

    public H5BaseLoadingView(Context context) {
        super(context);
    }

    public H5BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initViewBeforeSetContent(Bundle bundle);

    public abstract void initViewAfterSetContent(Bundle bundle);

    public abstract void onHandleMessage(String key, Map<String, Object> message);

    public abstract void onStart();

    public abstract void onStop();
}
