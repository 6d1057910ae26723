// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): moves and zooms its MapView; each change
// tells the view's MKMapViewListener (on the main looper).
package com.baidu.mapapi;

public class MapController {
    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        map.center = point;
        map.moved();
    }

    public int setZoom(int zoom) {
        map.zoom = Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
        map.moved();
        return map.zoom;
    }

    public boolean zoomIn() {
        int old = map.zoom;
        return setZoom(old + 1) != old;
    }

    public boolean zoomOut() {
        int old = map.zoom;
        return setZoom(old - 1) != old;
    }
}
