// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: the typing status of
// the other side.
package io.rong.imlib;

public class TypingMessage {
    public static class TypingStatus {
        private final String typingContentType;

        public TypingStatus(String typingContentType) {
            this.typingContentType = typingContentType;
        }

        /** the object name of what is being typed */
        public String getTypingContentType() {
            return typingContentType;
        }
    }
}
