// Stand-in for the AMap map SDK's projection (not served by any registry here): Web Mercator with 256-pixel
// tiles, the camera target at the centre of the map view.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    public Point toScreenLocation(LatLng latLng) {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = worldX(latLng, world) - worldX(camera.target, world) + view.getWidth() / 2.0;
        double y = worldY(latLng, world) - worldY(camera.target, world) + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldX(LatLng p, double world) {
        return (p.longitude + 180) / 360 * world;
    }

    private static double worldY(LatLng p, double world) {
        double lat = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
    }
}
