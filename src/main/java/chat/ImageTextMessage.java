/*
 * Carries one image-and-text card, made of title, digest, image URI, link, time and extra, as a
 * persisted, counted chat message. The six strings travel as a JSON object when encoded and as six
 * parcelled strings within the process. The byte constructor and encode use the same six keys. The
 * Parcel constructor reads in the order writeToParcel writes.
 */
package chat;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * 图文消息
 */

@MessageTag(value = "DMZ:ImageTextMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageTextMessage extends MessageContent {

    private String title;// 标题
    private String digest;// 摘要
    private String imageUri;// 图片地址
    private String url;// 链接地址
    private String time;// 时间
    private String extra;// 标识

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getExtra() {
        return extra;
    }

    public static final Parcelable.Creator<ImageTextMessage> CREATOR = new Parcelable.Creator<ImageTextMessage>() {

        @Override
        public ImageTextMessage createFromParcel(Parcel source) {
            return new ImageTextMessage(source);
        }

        @Override
        public ImageTextMessage[] newArray(int size) {
            return new ImageTextMessage[size];
        }
    };

    public ImageTextMessage(String title, String digest, String imageUri, String url, String time, String extra) {
        this.title = title;
        this.digest = digest;
        this.imageUri = imageUri;
        this.url = url;
        this.time = time;
        this.extra = extra;
    }

    /**
     * Reads must follow writeToParcel's order exactly: title, digest, imageUri, url, time, extra.
     * Swapping any two would put each value into the wrong field.
     */
    public ImageTextMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        digest = ParcelUtils.readFromParcel(in);
        imageUri = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        time = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }


    /**
     * Each key is read only when present, so absent keys leave their fields null. Unreadable bytes
     * leave all six fields null, and the exception is only printed.
     */
    public ImageTextMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }

            if (jsonObj.has("digest")) {
                digest = jsonObj.optString("digest");
            }

            if (jsonObj.has("imageUri")) {
                imageUri = jsonObj.optString("imageUri");
            }

            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }

            if (jsonObj.has("time")) {
                time = jsonObj.optString("time");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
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
        // This write order is the contract with the Parcel constructor; changing one side requires
        // changing the other.
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, digest);
        ParcelUtils.writeToParcel(dest, imageUri);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, extra);
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        byte[] data = null;
        try {
            // put drops a null field rather than writing it, and that field decodes back to null
            // because the byte constructor checks has first. data stays null only if serialising
            // throws.
            jsonObj.put("title", title);
            jsonObj.put("digest", digest);
            jsonObj.put("imageUri", imageUri);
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
