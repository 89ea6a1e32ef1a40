package com.alipay.mobile.nebula.activity;

import android.content.Intent;

// Stand-in for the container's activity result listener (stubs/).
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
