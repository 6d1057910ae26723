// Stand-in for the AMap 3D map SDK (com.amap.api.maps): distance helpers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {
    /** The great-circle distance in metres (mean earth diameter 12742001.58 m). */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        double a1 = Math.toRadians(p1.latitude), b1 = Math.toRadians(p1.longitude);
        double a2 = Math.toRadians(p2.latitude), b2 = Math.toRadians(p2.longitude);
        double dx = Math.cos(a1) * Math.cos(b1) - Math.cos(a2) * Math.cos(b2);
        double dy = Math.cos(a1) * Math.sin(b1) - Math.cos(a2) * Math.sin(b2);
        double dz = Math.sin(a1) - Math.sin(a2);
        return (float) (Math.asin(Math.sqrt(dx * dx + dy * dy + dz * dz) / 2) * 12742001.5798544);
    }
}
