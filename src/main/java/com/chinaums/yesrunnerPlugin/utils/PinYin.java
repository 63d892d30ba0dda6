package com.chinaums.yesrunnerPlugin.utils;

import android.icu.text.Transliterator;

/**
 * Spells Chinese text in pinyin, lower case, without tones or spaces ("广州市" gives "guangzhoushi").
 */
public class PinYin {
    private static Transliterator transliterator;

    public static synchronized String getPinYin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replace(" ", "");
    }
}
