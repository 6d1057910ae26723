// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): told when the map has moved or zoomed.
package com.baidu.mapapi;

public interface MKMapViewListener {
    void onMapMoveFinish();
}
