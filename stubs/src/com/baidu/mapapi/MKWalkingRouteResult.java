// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the answer of a walking route search.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKWalkingRouteResult {
    private final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    public int getNumPlan() {
        return plans.size();
    }

    public MKRoutePlan getPlan(int i) {
        return plans.get(i);
    }
}
