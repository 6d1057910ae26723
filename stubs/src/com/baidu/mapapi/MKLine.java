// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): one bus line of a transit plan.
package com.baidu.mapapi;

public class MKLine {
    private String title;
    private int numViaStops;
    private MKPoiInfo getOnStop, getOffStop;

    public String getTitle() {
        return title;
    }

    public int getNumViaStops() {
        return numViaStops;
    }

    public MKPoiInfo getGetOnStop() {
        return getOnStop;
    }

    public MKPoiInfo getGetOffStop() {
        return getOffStop;
    }
}
