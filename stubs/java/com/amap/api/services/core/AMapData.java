// Stand-in data source for the AMap services (not served by any registry here): the places and weather rows of
// /amap-data.json on the class path, which the location, POI search and weather stand-ins answer from.
package com.amap.api.services.core;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AMapData {
    private static List<PoiItem> places;
    private static JSONArray weather;

    private AMapData() {
    }

    public static synchronized List<PoiItem> places() {
        if (places == null) {
            JSONArray rows = load().optJSONArray("places");
            List<PoiItem> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.optJSONObject(i);
                list.add(new PoiItem(o.optString("name"), new LatLonPoint(o.optDouble("lat"), o.optDouble("lng")),
                        o.optString("address"), o.optString("province"), o.optString("city"), o.optString("cityCode"),
                        o.optString("district"), o.optString("adCode")));
            }
            places = list;
        }
        return places;
    }

    /** The place closest to the given point. */
    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        float bestDistance = Float.MAX_VALUE;
        for (PoiItem p : places()) {
            float d = distance(lat, lng, p.getLatLonPoint());
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Metres between a point and a place. */
    public static float distance(double lat, double lng, LatLonPoint p) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lng, p.getLatitude(), p.getLongitude(), result);
        return result[0];
    }

    /** The weather row of a city ("温州市", or "温州"), or null if the file has none. */
    public static synchronized JSONObject weatherOf(String city) {
        if (weather == null) {
            weather = load().optJSONArray("weather");
        }
        if (city == null || city.isEmpty()) {
            return null;
        }
        for (int i = 0; i < weather.length(); i++) {
            JSONObject row = weather.optJSONObject(i);
            String name = row.optString("city");
            if (name.equals(city) || name.startsWith(city) || city.startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject load() {
        try (InputStream in = AMapData.class.getResourceAsStream("/amap-data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("amap-data.json unreadable", e);
        }
    }
}
