// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a walking or driving route (the stand-in
// search finds none).
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
    private int distance;
    private final List<MKStep> steps = new ArrayList<MKStep>();

    public int getDistance() {
        return distance;
    }

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int i) {
        return steps.get(i);
    }
}
