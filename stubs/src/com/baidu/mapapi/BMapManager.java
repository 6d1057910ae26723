// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the SDK manager; it holds the location
// manager. No key is checked.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final MKLocationManager locationManager = new MKLocationManager();

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        locationManager.removeAll();
        return true;
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
