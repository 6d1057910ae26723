// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model): a marker on the map (the stand-in map
// draws it nowhere, so no info window is ever shown).
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private Object object;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void hideInfoWindow() {
    }
}
