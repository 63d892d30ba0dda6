// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: content of a type
// that is not registered.
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
