package main.index;

import com.chinaums.yesrunnerPlugin.utils.PinYin;

/**
 * Pinyin of names for the contact index, through the plugin's transliterator.
 */
public class PinyinUtils {

    private static final PinyinUtils INSTANCE = new PinyinUtils();

    public static PinyinUtils getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String text) {
        return PinYin.getPinYin(text);
    }
}
