package com.chinaums.yesrunnerPlugin.utils;

/**
 * An entry of a region picker list: the text it shows.
 */
public interface ContactItemInterface {

    String getDisplayInfo();
}
