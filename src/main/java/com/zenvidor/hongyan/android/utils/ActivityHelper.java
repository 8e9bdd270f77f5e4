/*
 * Keeps a process-wide latitude/longitude cache filled by the AMap location client and backed by a
 * preferences file. requestLocation starts a one-shot locate and at once tries the client's last
 * known fix; if that fix is missing or both coordinates are near zero, the last saved pair is
 * restored from preferences instead. When a fresh fix arrives, the listener stops locating,
 * updates the cache and persists it. Other code reads the coordinates through getCache.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;

public class ActivityHelper {
    private static ActivityHelper instance;

    private Context context;

    public class LatLng {
        private double latitude;//纬度
        private double longitude;//经度

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * Starts at 0.0, 0.0 and is only mutated, never replaced, so a caller holding the returned
     * object sees later updates.
     */
    private LatLng cache = new LatLng();
    /**
     * Pairs are saved as "lat,long", e.g. "30.5,114.3", which restoreCachedLocation splits back
     * into 30.5 and 114.3.
     */
    private final String separator = ",";

    private ActivityHelper(Context context) {
        this.context = context;
        // The locationListener field initializer runs before this constructor body, so the
        // listener is non-null when it is registered.
        locationClient = new AMapLocationClient(this.context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        //设置为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位一次，并且需要最新的GPS定位结果
        locationOption.setOnceLocationLatest(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        //设置需要返回地址信息
        locationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

    }


    //接近零的经纬度
    private double threshold = 0.000001;

    private void restoreCachedLocation() {
        if (cache != null) {
            PreferenceHelper pref = PreferenceHelper.open(context, "preference_lbs", Context.MODE_PRIVATE);
            String latLong = pref.getString("key_lat_long", null);
            if (!TextUtils.isEmpty(latLong)) {
                // Index 0 is read as latitude and index 1 as longitude.
                String[] latLongArray = latLong.split(separator);
                double latitude = Double.parseDouble(latLongArray[0]);
                double longitude = Double.parseDouble(latLongArray[1]);
                cache.setLatitude(latitude);
                cache.setLongitude(longitude);
            }
        }
    }

    private void saveLocation(AMapLocation location) {
        if (null != location) {
            // Persists the fix unless both coordinates are within the threshold of zero.
            if (!isNearZero(location.getLatitude()) || !isNearZero(location.getLongitude())) {
                PreferenceHelper editor = PreferenceHelper.open(context, "preference_lbs", Context.MODE_PRIVATE);
                editor.putString("key_lat_long", location.getLatitude() + separator + location.getLongitude());
                editor.commitEdits();
            }
        }
    }

    private boolean isNearZero(double d) {
        if (Math.abs(d) <= threshold) {
            return true;
        }
        return false;
    }

    public void init() { requestLocation(); }

    /**获取位置信息*/
    public void requestLocation() {
        // startLocation answers asynchronously through locationListener; the last known fix read
        // next may come from an earlier session or be null.
        locationClient.startLocation();
        AMapLocation location = locationClient.getLastKnownLocation();
        if (null != location) {
            if (!isNearZero(location.getLatitude()) || !isNearZero(location.getLongitude())) {
                cache.setLatitude(location.getLatitude());
                cache.setLongitude(location.getLongitude());
                saveLocation(location);
            } else {
                restoreCachedLocation();
            }
        } else {
            restoreCachedLocation();
        }
    }


    public LatLng getCache() {
        return cache;
    }

    /**客户端*/
    public AMapLocationClient locationClient = null;

    public AMapLocation getLastLocation() {
        if (locationClient != null) {
            return locationClient.getLastKnownLocation();
        }
        return null;
    }

    public void stopLocating() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }


    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stops after the first callback, which matches the once-only option set in the
            // constructor.
            stopLocating();
            if (location != null) {
                if (!isNearZero(location.getLatitude()) || !isNearZero(location.getLongitude())) {
                    cache.setLatitude(location.getLatitude());
                    cache.setLongitude(location.getLongitude());
                    saveLocation(location);
                }
            }

        }

    };


    public static ActivityHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (ActivityHelper.class) {
                if (null == instance) {
                    // Stores the application context so the singleton does not hold an activity;
                    // only the first caller's context is ever used.
                    instance = new ActivityHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
