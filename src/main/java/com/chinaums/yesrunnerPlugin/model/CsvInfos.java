package com.chinaums.yesrunnerPlugin.model;

import com.chinaums.yesrunnerPlugin.utils.CsvInfo;

/**
 * One row of address.csv under the name ReadFile uses: the same row as utils.CsvInfo, its code
 * read as the key and its name as the value.
 */
public class CsvInfos extends CsvInfo {

    public CsvInfos(String key, String value) {
        super(key, value);
    }

    public String getKey() {
        return getCode();
    }

    public String getValue() {
        return getAreaName();
    }
}
