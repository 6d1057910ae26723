// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): one plan of a driving or walking answer.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {
    private final List<MKRoute> routes = new ArrayList<MKRoute>();

    public int getNumRoutes() {
        return routes.size();
    }

    public MKRoute getRoute(int i) {
        return routes.get(i);
    }
}
