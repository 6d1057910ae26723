// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the search service. Every route search
// answers, on the main looper, that there is no route (null result,
// MKEvent.ERROR_RESULT_NOT_FOUND). Reverse geocoding names the mock place of
// stubs/location.properties (stubs.MockPlace) for a point within 50 km of it, and answers not found
// elsewhere. Nothing is sent anywhere.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import stubs.MockPlace;

public class MKSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
            }
        });
        return 0;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
            }
        });
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        MockPlace place = MockPlace.get();
        final MKAddrInfo info;
        if (place != null && place.near(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6)) {
            info = new MKAddrInfo();
            info.geoPt = point;
            info.strAddr = place.province + place.city;
            info.addressComponents = new MKGeocoderAddressComponent();
            info.addressComponents.province = place.province;
            info.addressComponents.city = place.city;
        } else {
            info = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, info == null ? MKEvent.ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }
}
