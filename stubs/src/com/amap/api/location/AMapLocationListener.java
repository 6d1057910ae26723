// Stand-in for the AMap location SDK, old API (com.amap.api.location): the listener of
// LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
