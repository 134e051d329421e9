// Stand-in for the AMap map SDK's location source (not served by any registry here): the map activates it while
// its location layer is on and the view is resumed, and shows the fixes passed to the listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
