// Stand-in for the AMap geocoder (not served by any registry here). The app only names its coordinate-system
// constant when it builds a RegeocodeQuery, and never runs a reverse geocode.
package com.amap.api.services.geocoder;

public class GeocodeSearch {
    /** The AMap (GCJ-02) coordinate system. */
    public static final String AMAP = "autonavi";

    private GeocodeSearch() {
    }
}
