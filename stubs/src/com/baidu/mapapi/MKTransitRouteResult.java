// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the answer of a bus route search.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
    private final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

    public int getNumPlan() {
        return plans.size();
    }

    public MKTransitRoutePlan getPlan(int i) {
        return plans.get(i);
    }
}
