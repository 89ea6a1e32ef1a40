package com.amap.api.location;

// Stand-in for the location device's options (stubs/): the stand-in answers one fix whatever they are.
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    /**
     * Argument ignored, unlike AMap's option.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }
}
