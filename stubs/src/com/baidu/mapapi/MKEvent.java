// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the error codes of search answers.
package com.baidu.mapapi;

public class MKEvent {
    public static final int ERROR_RESULT_NOT_FOUND = 100;
}
