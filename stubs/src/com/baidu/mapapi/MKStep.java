// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): one step of an MKRoute.
package com.baidu.mapapi;

public class MKStep {
    private String content;

    public String getContent() {
        return content;
    }
}
