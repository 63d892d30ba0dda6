// Stand-in for okio's Buffer under its obfuscated name (package d, class c_2), handing on to the
// served okio.Buffer; needed by the first commit's okhttp3/internal/g/e_2.java.
package d;

import okio.Buffer;

public class c_2 {
    private final Buffer buffer = new Buffer();

    /** writeByte */
    public c_2 b(int b) {
        buffer.writeByte(b);
        return this;
    }

    /** writeUtf8 */
    public c_2 a(String string) {
        buffer.writeUtf8(string);
        return this;
    }

    /** readByteArray */
    public byte[] q() {
        return buffer.readByteArray();
    }
}
