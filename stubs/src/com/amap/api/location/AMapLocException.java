// Stand-in for the AMap location SDK, old API (com.amap.api.location): the error of a location
// answer; code 0 means a fix.
package com.amap.api.location;

public class AMapLocException {
    private final int errorCode;

    AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
