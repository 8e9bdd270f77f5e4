// Stand-in for the AMap location SDK (com.amap.api.location, outside SDK, not available here).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Locates through the platform's own LocationManager (network provider, then passive) and reports
 * each fix to the listener on the main thread; with setNeedAddress the platform's Geocoder fills
 * in province and city when it can. Without the location permission or an enabled provider the
 * listener gets an AMapLocation without a fix (getErrorCode() != 0, latitude and longitude 0).
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) {
                return;
            }
            if (option.isOnceLocationLatest()) {
                stopLocation();
            }
            report(fix(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        String provider = pickProvider();
        if (provider == null) {
            report(new AMapLocation(LocationManager.NETWORK_PROVIDER, ERROR_NO_PROVIDER));
            return;
        }
        try {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null) {
                lastKnown = fix(known);
            }
            started = true;
            locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            started = false;
            report(new AMapLocation(provider, ERROR_NO_PERMISSION));
        }
    }

    public void stopLocation() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    /** The latest fix this client has, or null. */
    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    private String pickProvider() {
        if (locationManager == null) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) {
            return LocationManager.PASSIVE_PROVIDER;
        }
        return null;
    }

    private AMapLocation fix(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setAddress(address.getAdminArea(), address.getLocality());
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address: the fix stands without one
            }
        }
        lastKnown = result;
        return result;
    }

    private void report(final AMapLocation location) {
        final AMapLocationListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onLocationChanged(location);
            }
        });
    }
}
