// Stand-in for the AMap weather search (not served by any registry here): answers a live-weather query with the
// city's row of /amap-data.json, delivered to the listener on the main thread (1000 = ok, 1802 = no such city).
// The data file has no forecasts, so a forecast query is answered with 1802.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapData;

import org.json.JSONObject;

public class WeatherSearch {
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener l = listener;
        if (l == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (query.getType() != WeatherSearchQuery.WEATHER_TYPE_LIVE) {
            main.post(() -> l.onWeatherForecastSearched(null, 1802));
            return;
        }
        JSONObject row = AMapData.weatherOf(query.getCity());
        final LocalWeatherLiveResult result = row == null ? null
                : new LocalWeatherLiveResult(new LocalWeatherLive(row.optString("weather"), row.optString("temperature")));
        main.post(() -> l.onWeatherLiveSearched(result, result == null ? 1802 : 1000));
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
