// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the layer showing a bus plan (drawn by
// nobody).
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
    private MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }
}
