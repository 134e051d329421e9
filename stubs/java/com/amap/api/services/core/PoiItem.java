// Stand-in for the AMap search SDK's point of interest (not served by any registry here): one place of
// /amap-data.json.
package com.amap.api.services.core;

/**
 * Holds one place as final strings and a point. The constructor is package-private, so only code
 * in this package, such as AMapData, can create items.
 */
public class PoiItem {
    private final String title;
    private final LatLonPoint latLonPoint;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String adCode;

    PoiItem(String title, LatLonPoint latLonPoint, String snippet, String provinceName, String cityName,
            String cityCode, String adName, String adCode) {
        this.title = title;
        this.latLonPoint = latLonPoint;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.adCode = adCode;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }
}
