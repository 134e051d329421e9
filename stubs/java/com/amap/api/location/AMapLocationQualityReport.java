// Stand-in for the AMap location SDK's quality report (not served by any registry here): the device's Wi-Fi
// state and the satellite count of the fix.
package com.amap.api.location;

public class AMapLocationQualityReport {
    private final boolean wifiAble;
    private final int gpsSatellites;

    AMapLocationQualityReport(boolean wifiAble, int gpsSatellites) {
        this.wifiAble = wifiAble;
        this.gpsSatellites = gpsSatellites;
    }

    public boolean isWifiAble() {
        return wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }
}
