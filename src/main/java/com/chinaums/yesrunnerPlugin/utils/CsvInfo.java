package com.chinaums.yesrunnerPlugin.utils;

/**
 * One row of address.csv: the region code (3 digits province, 6 city, 10 county) and its name.
 */
public class CsvInfo {
    private final String code;
    private final String areaName;

    public CsvInfo(String code, String areaName) {
        this.code = code;
        this.areaName = areaName;
    }

    public String getCode() {
        return code;
    }

    public String getAreaName() {
        return areaName;
    }
}
