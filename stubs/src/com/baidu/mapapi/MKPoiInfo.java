// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a named place (a bus stop of an MKLine).
package com.baidu.mapapi;

public class MKPoiInfo {
    public String name;
}
