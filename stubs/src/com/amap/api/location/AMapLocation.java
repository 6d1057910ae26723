// Stand-in for the AMap location SDK, old API (com.amap.api.location): a location answer: the mock
// place of stubs/location.properties (stubs.MockPlace), or, without one, an answer with a non-zero
// error code (no fix).
package com.amap.api.location;

import android.location.Location;

import stubs.MockPlace;

public class AMapLocation extends Location {
    private final AMapLocException exception;
    private String province, city;

    AMapLocation(MockPlace place) {
        super("lbs");
        exception = new AMapLocException(place == null ? 33 : 0);
        if (place != null) {
            setLatitude(place.lat);
            setLongitude(place.lng);
            setTime(System.currentTimeMillis());
            province = place.province;
            city = place.city;
        }
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
