// Stand-in for the AMap map SDK's marker (not served by any registry here): an icon pinned to a screen pixel of
// the map view, drawn in z-index order.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Marker {
    private final View view;
    private final MarkerOptions options;
    private int x;
    private int y;
    private boolean pinned;
    private float zIndex;

    public Marker(View view, MarkerOptions options) {
        this.view = view;
        this.options = options;
    }

    public void setPositionByPixels(int x, int y) {
        this.x = x;
        this.y = y;
        pinned = true;
        view.invalidate();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        view.invalidate();
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Draws the icon with its anchor on the pinned pixel; a marker not yet pinned is not drawn. */
    public void draw(Canvas canvas, Context context) {
        if (!pinned || options.icon == null) {
            return;
        }
        Drawable d = context.getResources().getDrawable(options.icon.resourceId, context.getTheme());
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
        int left = x - (int) (w * options.anchorU);
        int top = y - (int) (h * options.anchorV);
        d.setBounds(left, top, left + w, top + h);
        d.draw(canvas);
    }
}
