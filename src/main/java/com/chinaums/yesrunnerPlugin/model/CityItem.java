package com.chinaums.yesrunnerPlugin.model;

import com.chinaums.yesrunnerPlugin.utils.ContactItemInterface;

/**
 * A region name as the region pickers list it (the pinyin is not kept).
 */
public class CityItem implements ContactItemInterface {

    private final String name;

    public CityItem(String name, String pinyin) {
        this.name = name;
    }

    @Override
    public String getDisplayInfo() {
        return name;
    }
}
