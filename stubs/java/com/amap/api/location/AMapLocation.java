// Stand-in for the AMap location SDK's fix (not served by any registry here): an android.location.Location with
// the address of the nearest place in /amap-data.json and an error code (0 ok, 12 no location permission,
// 13 no fix from GPS or network).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode;
    private String errorInfo = "success";
    private String locationDetail = "";
    private int locationType;
    private int satellites;
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String address = "";
    private String poiName = "";
    private AMapLocationQualityReport qualityReport;

    /**
     * Constructors and setters are package-private in this stub, so only this package can build or
     * fill a fix. The AMap SDK's AMapLocation has public constructors and public per-field setters
     * such as setErrorCode and setCity.
     */
    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    void setError(int code, String info, String detail) {
        errorCode = code;
        errorInfo = info;
        locationDetail = detail;
    }

    void setSource(int locationType, int satellites) {
        this.locationType = locationType;
        this.satellites = satellites;
    }

    void setAddress(String country, String province, String city, String cityCode, String district, String adCode,
                    String address, String poiName) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
        this.poiName = poiName;
    }

    void setQualityReport(AMapLocationQualityReport report) {
        qualityReport = report;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return qualityReport;
    }
}
