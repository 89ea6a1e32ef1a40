package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the location device and its server (stubs/): reports, on the main thread, the fix
// placed with placeFix, else an error code.
public class AMapLocationClient {
    /** No fix placed: the device has no position. */
    public static final int ERROR_CODE_NO_FIX = 12;

    private static AMapLocation sPlacedFix;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** Places the device at a fix; null takes the fix away. */
    public static void placeFix(AMapLocation fix) {
        sPlacedFix = fix;
    }

    /**
     * Ignores the option, unlike AMap's client, which applies its mode and once-only setting.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                AMapLocation location = sPlacedFix;
                if (location == null) {
                    location = new AMapLocation("none");
                    location.setErrorCode(ERROR_CODE_NO_FIX);
                }
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Releases the client; it reports nothing more. */
    public void onDestroy() {
        started = false;
        listener = null;
    }
}
