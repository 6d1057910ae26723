// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the "my location" layer. enableMyLocation
// delivers the mock place of stubs/location.properties (stubs.MockPlace) once, on the main looper;
// without one there is no fix.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubs.MockPlace;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> onFirstFix = new ArrayList<Runnable>();
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableCompass() {
        return false;
    }

    public boolean enableMyLocation() {
        final MockPlace place = MockPlace.get();
        if (place == null) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                onLocationChanged(place.location());
            }
        });
        return true;
    }

    public void disableMyLocation() {
        main.removeCallbacksAndMessages(null);
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    public boolean runOnFirstFix(Runnable r) {
        if (myLocation == null) {
            onFirstFix.add(r);
            return false;
        }
        new Thread(r).start();
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
        for (Runnable r : onFirstFix) {
            new Thread(r).start();
        }
        onFirstFix.clear();
    }
}
