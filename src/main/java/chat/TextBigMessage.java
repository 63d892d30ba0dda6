/*
 * Defines a RongIM message content tagged "DMZ:TextBigMessage" that carries five strings: title,
 * digest, url, time and extra. The strings move three ways. The byte constructor parses them from
 * UTF-8 JSON, encode writes them back as UTF-8 JSON, and the Parcel constructor and writeToParcel
 * pass them between components. Parcel writes and reads rely purely on position, so both must list
 * the fields in the same order.
 */
package chat;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "DMZ:TextBigMessage", flag = 3)
public class TextBigMessage extends MessageContent {
    private String title;
    private String digest;
    private String url;
    private String time;
    private String extra;

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getExtra(){
        return extra;
    }

    public TextBigMessage(String title, String digest, String url, String time, String extra) {
        this.title = title;
        this.digest = digest;
        this.url = url;
        this.time = time;
        this.extra = extra;
    }

    /**
     * Decodes the bytes as UTF-8 JSON. Any absent key leaves its field null, and unparseable data
     * is logged and leaves every field null rather than throwing.
     */
    public TextBigMessage(byte[] data) {
        try{
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title")) {
                this.title = jsonObj.optString("title");
            }
            if (jsonObj.has("digest")) {
                this.digest = jsonObj.optString("digest");
            }

            if (jsonObj.has("url")) {
                this.url = jsonObj.optString("url");
            }

            if (jsonObj.has("time")) {
                this.time = jsonObj.optString("time");
            }

            if (jsonObj.has("extra")) {
                this.extra = jsonObj.optString("extra");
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
        // The write order title, digest, url, time, extra must match the read order in the Parcel
        // constructor exactly.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, digest);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Parcelable.Creator<TextBigMessage> CREATOR = new Parcelable.Creator<TextBigMessage>() {

        @Override
        public TextBigMessage createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in the order they were
            // written.
            return new TextBigMessage(source);
        }

        @Override
        public TextBigMessage[] newArray(int size) {
            return new TextBigMessage[size];
        }
    };

    /**
     * Reads the five strings in the same order writeToParcel wrote them.
     */
    public TextBigMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        digest = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        time = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    /**
     * 描述：将该消息编码为UTF-8的json字节.
     *
     * @return 编码出来的字节，失败时为null
     */
    @Override
    public byte[] encode() {
        // A null field is left out of the JSON, because JSONObject.put with null removes the key,
        // and the byte constructor reads it back as null.
        JSONObject jsonObj = new JSONObject();
        byte[] data = null;

        try {
            jsonObj.put("title", title);
            jsonObj.put("digest", digest);
            jsonObj.put("url", url);
            jsonObj.put("time", time);
            jsonObj.put("extra", extra);
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
