package com.alipay.mobile.nebula.util;

import android.net.Uri;
import android.text.TextUtils;

// Stand-in for the container's url helper (stubs/).
public class H5UrlHelper {

    /** The url parsed, or null for an empty one. */
    public static Uri parseUrl(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
