/*
 * Shows a loading screen made of a single ProgressBar at its natural size, centred inside the
 * LoadingView.
 */
package com.mpaas.nebula.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.framework.loading.LoadingView;

/**
 * 默认加载框：居中的进度条
 */
public class DefaultLoadingView extends LoadingView {

    public DefaultLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
