// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the start or end of a route search.
package com.baidu.mapapi;

public class MKPlanNode {
    public String name;
    public GeoPoint pt;
}
