// Stand-in for the bank card recogniser (the camera's preview read by a native recognition engine:
// a device, not served). With no camera here, the card in front of it is the Java system property
// "bankcard.scan" (its number, as printed): each start answers once with the buffer that
// ocr.parser.IdCardParser reads. Numbers are big-endian 16-bit: header code and flag, then bank
// name, card name and card type (64, 32 and 32 bytes, left empty here), card flag, 7 reserved
// bytes, valid month and year (0: not read), the character count, then 10 bytes per character
// (code, left, top, width, height).
package ocr.engine;

import android.os.Handler;

import java.nio.ByteBuffer;

public class BankCardRecognizer {
    /** Sends what the camera reads to handler: message what with the buffer as obj. */
    public static void start(Handler handler, int what) {
        String card = System.getProperty("bankcard.scan");
        if (card != null && !card.isEmpty()) {
            handler.obtainMessage(what, buffer(card)).sendToTarget();
        }
    }

    private static byte[] buffer(String card) {
        ByteBuffer buffer = ByteBuffer.allocate(146 + 10 * card.length());
        buffer.position(144);
        buffer.putShort((short) card.length());
        for (int i = 0; i < card.length(); i++) {
            buffer.putShort((short) card.charAt(i)).putShort((short) (20 * i)).putShort((short) 0)
                    .putShort((short) 18).putShort((short) 30);
        }
        return buffer.array();
    }
}
