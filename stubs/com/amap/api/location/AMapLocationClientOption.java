package com.amap.api.location;

// Stand-in for the location device's options (stubs/): kept, the stand-in answers one fix anyway.
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    private boolean onceLocation;
    private boolean needAddress;
    private AMapLocationMode locationMode;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
