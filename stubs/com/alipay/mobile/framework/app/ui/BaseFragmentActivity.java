package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

// Stand-in for the host framework's base activity (stubs/): a plain Activity.
public class BaseFragmentActivity extends Activity {
}
