// Stand-in for the AMap live weather of a city (not served by any registry here): one weather row of
// /amap-data.json.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String weather;
    private final String temperature;

    LocalWeatherLive(String weather, String temperature) {
        this.weather = weather;
        this.temperature = temperature;
    }

    /** e.g. "多云", "小雨", "晴". */
    public String getWeather() {
        return weather;
    }

    /** Degrees Celsius, e.g. "18". */
    public String getTemperature() {
        return temperature;
    }
}
