// Stand-in for the AMap location SDK, old API (com.amap.api.location): the location client. Each
// request is answered once, on the main looper, with the mock place of stubs/location.properties
// (stubs.MockPlace) or a no-fix answer.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import stubs.MockPlace;

public class LocationManagerProxy {
    private final Handler main = new Handler(Looper.getMainLooper());

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        final AMapLocation location = new AMapLocation(MockPlace.get());
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        }, listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
