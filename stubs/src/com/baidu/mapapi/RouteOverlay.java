// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the layer showing a walking or driving
// route (drawn by nobody).
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }
}
