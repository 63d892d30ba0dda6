/*
 * Read-only holder for a weather answer; temperatures and the picture reference stay strings, so
 * callers format or parse them themselves.
 */
package com.chinaums.yesrunnerPlugin.model;

/**
 * A city's weather (WESE).
 */
public class WeatherBean {

    private String messageCode;
    private String temperatureUp;
    private String temperatureDown;
    private String weatherPic;

    public String getMessageCode() {
        return messageCode;
    }

    public String getTemperatureUp() {
        return temperatureUp;
    }

    public String getTemperatureDown() {
        return temperatureDown;
    }

    public String getWeatherPic() {
        return weatherPic;
    }
}
