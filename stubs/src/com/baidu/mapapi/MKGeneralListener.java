// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the manager's network/permission listener
// (never called: nothing is keyed or sent).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
