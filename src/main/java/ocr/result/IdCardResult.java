package ocr.result;

import android.graphics.Rect;

import java.io.Serializable;

/** What the bank card recogniser read: the card, its number, and each character with its place. */
public class IdCardResult implements Serializable {
    /** Characters kept in cardNumber as read; false drops the spaces. */
    public static boolean keepSpaces;

    public int headerCode;
    public int headerFlag;
    public String bankName;
    public String cardName;
    public String cardType;
    public int cardFlag;
    public int validYear;
    public int validMonth;
    public String validDate;
    public int charCount;
    /** Large enough for every record of a recogniser buffer, written before the count is checked. */
    public char[] chars = new char[1024];
    public transient Rect[] charRects = new Rect[1024];
    public String cardNumber;
}
