// Stand-in for the AMap location SDK's client (not served by any registry here): reports LocationManager's last
// fix (GPS or network provider; a host or test sets it, e.g. through Robolectric's ShadowLocationManager) on the
// main thread, once or every interval, with city, district and address of the nearest place in /amap-data.json.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapData;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = currentLocation();
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    /** The assistant (WebView) location is never started by this stand-in, so there is nothing to stop. */
    public void stopAssistantLocation() {
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation currentLocation() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi != null && wifi.isWifiEnabled();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限",
                    "没有定位权限，请在设置中打开定位权限");
            failed.setQualityReport(new AMapLocationQualityReport(wifiOn, 0));
            return failed;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location fix;
        if (gps != null && (option.isGpsFirst() || network == null || gps.getTime() >= network.getTime())) {
            fix = gps;
        } else {
            fix = network;
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败",
                    "GPS和网络都没有可用的位置");
            failed.setQualityReport(new AMapLocationQualityReport(wifiOn, 0));
            return failed;
        }
        AMapLocation location = new AMapLocation(fix);
        int satellites = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
        location.setSource(fix == gps ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI, satellites);
        if (option.isNeedAddress()) {
            PoiItem place = AMapData.nearest(fix.getLatitude(), fix.getLongitude());
            // The country is fixed here whatever the coordinates, while the AMap SDK fills it from
            // its own reverse geocoding of the fix.
            location.setAddress("中国", place.getProvinceName(), place.getCityName(), place.getCityCode(),
                    place.getAdName(), place.getAdCode(), place.getSnippet(), place.getTitle());
        }
        location.setQualityReport(new AMapLocationQualityReport(wifiOn, satellites));
        return location;
    }
}
