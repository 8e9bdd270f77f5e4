// Stand-in for the AMap location SDK (com.amap.api.location, outside SDK, not available here).
package com.amap.api.location;

import android.location.Location;

/** A position fix, with the province and city when the address was asked for and found. */
public class AMapLocation extends Location {
    /** 0 for a fix; else why there is none (see AMapLocationClient). */
    private int errorCode;
    private String province;
    private String city;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    void setAddress(String province, String city) {
        this.province = province;
        this.city = city;
    }
}
