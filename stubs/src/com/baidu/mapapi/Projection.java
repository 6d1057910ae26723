// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): converts between points and the map view's
// pixels.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);

    float metersToEquatorPixels(float meters);
}
