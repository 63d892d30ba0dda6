package main.index;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into their pinyin, without tones or spaces ("张三" gives "zhangsan");
 * other characters stay as they are.
 */
public class PinyinUtils {
    private static PinyinUtils instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text).replace(" ", "");
    }
}
