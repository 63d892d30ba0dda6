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

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getTemperatureUp() {
        return temperatureUp;
    }

    public void setTemperatureUp(String temperatureUp) {
        this.temperatureUp = temperatureUp;
    }

    public String getTemperatureDown() {
        return temperatureDown;
    }

    public void setTemperatureDown(String temperatureDown) {
        this.temperatureDown = temperatureDown;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public void setWeatherPic(String weatherPic) {
        this.weatherPic = weatherPic;
    }
}
