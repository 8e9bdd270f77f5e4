// Stand-in for the AMap location SDK (com.amap.api.location, outside SDK, not available here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
