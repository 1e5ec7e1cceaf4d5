/*
 * One map location: title, snippet, address, and the latitude and longitude passed to LatLng.
 */
package com.jalvonor.lutfutat2019.model;

public class MapMarker {

    public String title;
    public String snippet;
    public double longitude;
    public double latitude;
    public String address;
}
