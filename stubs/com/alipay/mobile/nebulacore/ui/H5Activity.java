package com.alipay.mobile.nebulacore.ui;

import android.content.Intent;

import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;

// Stand-in for the container's page activity (stubs/): hands its activity results to the listeners.
public class H5Activity extends BaseFragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }
}
