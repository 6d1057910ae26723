// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the location manager. Each request is
// answered once, on the main looper, with the mock place of stubs/location.properties
// (stubs.MockPlace), or null without one.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import stubs.MockPlace;

public class MKLocationManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    MKLocationManager() {
    }

    public void requestLocationUpdates(final LocationListener listener) {
        final MockPlace place = MockPlace.get();
        main.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(place == null ? null : place.location());
            }
        }, listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(LocationListener listener) {
        main.removeCallbacksAndMessages(listener);
    }

    void removeAll() {
        main.removeCallbacksAndMessages(null);
    }
}
