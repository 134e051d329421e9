// Stand-in for the AMap weather-forecast result (not served by any registry here). The stand-in data has no
// forecasts, so it carries nothing; the app only takes it as a callback parameter.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private LocalWeatherForecastResult() {
    }
}
