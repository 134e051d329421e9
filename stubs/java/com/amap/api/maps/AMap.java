// Stand-in for the AMap map controller (not served by any registry here): keeps the camera, the markers and the
// location layer of a MapView. The location layer activates the LocationSource while the view is resumed and
// shows the last fix as a dot; LOCATION_TYPE_LOCATE centres the camera on the first fix.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the location source on only while the view is resumed, the layer is enabled and a source
 * is set, and clears the dot each time it turns off. Fixes that arrive after deactivation are
 * dropped. In locate mode, only the first fix after each activation moves the camera; later fixes
 * just move the dot.
 */
public class AMap {
    private static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_SHOW;
    private boolean resumed;
    private boolean active;
    private boolean located;
    private LatLng myLocation;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!active) {
                return;
            }
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
                camera = new CameraPosition(myLocation, camera.zoom);
            }
            located = true;
            view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
        dotPaint.setColor(Color.rgb(0x2d, 0x8c, 0xf0));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (active) {
            deactivate();
        }
        locationSource = source;
        updateLocationLayer();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        updateLocationLayer();
    }

    void destroy() {
        resumed = false;
        updateLocationLayer();
        markers.clear();
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void draw(Canvas canvas) {
        // Fills one flat colour where the real AMap renders map tiles, so only the location dot
        // and markers appear on it.
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        if (myLocation != null) {
            Point p = getProjection().toScreenLocation(myLocation);
            canvas.drawCircle(p.x, p.y, 12 * view.getResources().getDisplayMetrics().density, dotPaint);
        }
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker m : sorted) {
            m.draw(canvas, view.getContext());
        }
    }

    private void updateLocationLayer() {
        boolean wanted = resumed && myLocationEnabled && locationSource != null;
        if (wanted && !active) {
            active = true;
            located = false;
            locationSource.activate(locationListener);
        } else if (!wanted && active) {
            deactivate();
        }
    }

    private void deactivate() {
        active = false;
        myLocation = null;
        locationSource.deactivate();
        view.invalidate();
    }
}
