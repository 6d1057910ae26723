// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a layer of a MapView (the stand-in map
// draws no layers).
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
