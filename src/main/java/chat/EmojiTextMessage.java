/*
 * Carries one string as a persisted, counted chat message. It travels as UTF-8 JSON bytes of the
 * form {"content": ...} when encoded, and as a single parcelled string within the process.
 */
package chat;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Emoji 表情文本消息
 */

@MessageTag(value = "DMZ:EmojiTextMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class EmojiTextMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }


    public static final Parcelable.Creator<EmojiTextMessage> CREATOR = new Parcelable.Creator<EmojiTextMessage>() {

        @Override
        public EmojiTextMessage createFromParcel(Parcel source) {
            return new EmojiTextMessage(source);
        }

        @Override
        public EmojiTextMessage[] newArray(int size) {
            return new EmojiTextMessage[size];
        }
    };

    public EmojiTextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
    }

    public EmojiTextMessage(String content) {
        this.content = content;
    }


    /**
     * The bytes are read as UTF-8 JSON. A missing content key or unparsable data leaves content
     * null, and the exception is only printed.
     */
    public EmojiTextMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single string that the Parcel constructor reads back.
        ParcelUtils.writeToParcel(dest, content);
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        byte[] data = null;
        try {
            // org.json's put drops the key when content is null, so a null content encodes as {}
            // and decodes back to null. encode returns null only if serialising throws.
            jsonObj.put("content", content);
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
