// Stand-in for the AMap map SDK's marker icon (not served by any registry here): a drawable resource.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
