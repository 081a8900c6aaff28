package com.amap.mapapi.b;

import android.app.Activity;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK's location manager under its mangled name (outside SDK, no
 * registry serves it). There is no positioning: the location is input, the system property
 * "amap.location" as "latitude,longitude". Each request for updates hands that location once to
 * the listener on the main thread, unless the listener was removed first; with no property set
 * no location comes. a(Activity) is getInstance, a(Criteria) the best provider, a(String, long,
 * float, LocationListener) requestLocationUpdates, a(LocationListener) removeUpdates, b() destroy.
 */
public class a_2 {
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    public static a_2 a(Activity activity) {
        return new a_2();
    }

    public String a(Criteria criteria) {
        return criteria.getAccuracy() == Criteria.ACCURACY_FINE ? LocationManager.GPS_PROVIDER
                : LocationManager.NETWORK_PROVIDER;
    }

    public void a(final String provider, long minTime, float minDistance, final LocationListener listener) {
        String value = System.getProperty("amap.location");
        if (value == null || value.indexOf(',') < 0) {
            return;
        }
        final Location location = new Location(provider);
        location.setLatitude(Double.parseDouble(value.substring(0, value.indexOf(',')).trim()));
        location.setLongitude(Double.parseDouble(value.substring(value.indexOf(',') + 1).trim()));
        location.setTime(System.currentTimeMillis());
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.remove(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void a(LocationListener listener) {
        listeners.remove(listener);
    }

    public void b() {
        listeners.clear();
    }
}
