// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): one plan of a bus answer: walks (routes)
// between bus lines.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
    private int distance;
    private final List<MKRoute> routes = new ArrayList<MKRoute>();
    private final List<MKLine> lines = new ArrayList<MKLine>();

    public int getDistance() {
        return distance;
    }

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int i) {
        return routes.get(i);
    }

    public MKLine getLine(int i) {
        return lines.get(i);
    }
}
