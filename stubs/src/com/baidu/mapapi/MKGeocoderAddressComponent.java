// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the parts of a geocoded address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
    public String province;
    public String city;
}
