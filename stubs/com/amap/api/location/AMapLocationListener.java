package com.amap.api.location;

// Stand-in for the location device's listener (stubs/).
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
