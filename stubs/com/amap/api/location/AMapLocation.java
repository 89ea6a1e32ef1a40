package com.amap.api.location;

import android.location.Location;

// Stand-in for a fix of the location device (stubs/): a place with its city and adcode, or an error code.
public class AMapLocation extends Location {
    private String city;
    private String adCode;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /** 0 for a fix, else why there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
