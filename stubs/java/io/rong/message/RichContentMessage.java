// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: a message with a
// title, text and image.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RichContentMessage extends JsonContent {
    private final String title;
    private final String content;
    private final String imgUrl;

    private RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return json("title", title, "content", content, "imageUri", imgUrl);
    }
}
