/*
 * Holds a list of article cards decoded from a JSON object whose data array has one object per
 * card. The byte and Parcel constructors both keep the raw text in jsonStr and parse it into
 * ShareInfo entries. writeToParcel passes on only jsonStr, so the list is rebuilt from that text
 * on the reading side.
 */
package chat;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import chat.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@MessageTag(value = "DMZ:ImageTextListMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageTextListMessage extends MessageContent {
    /**
     * The received JSON text, kept as is; it is the only state written to a Parcel.
     */
    private String jsonStr = null;
    private List<ShareInfo> list = new ArrayList<>();

    public String getJsonStr() {
        return jsonStr;
    }

    public List<ShareInfo> getList() {
        return list;
    }

    public static final Parcelable.Creator<ImageTextListMessage> CREATOR = new Parcelable.Creator<ImageTextListMessage>() {

        @Override
        public ImageTextListMessage createFromParcel(Parcel source) {
            return new ImageTextListMessage(source);
        }

        @Override
        public ImageTextListMessage[] newArray(int size) {
            return new ImageTextListMessage[size];
        }
    };

    public ImageTextListMessage(Parcel in) {
        // Applies the same parsing as the byte constructor to the string read back from the
        // parcel.
        jsonStr = ParcelUtils.readFromParcel(in);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // Keys map onto ShareInfo under other names: time becomes description, digest
                // becomes content, extra becomes the icon URL, imageUri becomes the image URL and
                // url becomes the link.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(obj.getString("title"));
                shareInfo.setDescription(obj.getString("time"));
                shareInfo.setImageUrl(obj.getString("imageUri"));
                shareInfo.setContent(obj.getString("digest"));
                shareInfo.setIconUrl(obj.getString("extra"));
                shareInfo.setLinkUrl(obj.getString("url"));
                // getString throws on a missing key, so parsing stops at the first incomplete
                // card. Earlier cards stay in list; that card and all later ones are dropped.
                list.add(shareInfo);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * jsonStr is set before parsing, so it is kept even when the text is not JSON or lacks a data
     * array. In that case list stays empty and only the stack trace is printed.
     */
    public ImageTextListMessage(byte[] data) {
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(obj.getString("title"));
                shareInfo.setDescription(obj.getString("time"));
                shareInfo.setImageUrl(obj.getString("imageUri"));
                shareInfo.setContent(obj.getString("digest"));
                shareInfo.setIconUrl(obj.getString("extra"));
                shareInfo.setLinkUrl(obj.getString("url"));
                list.add(shareInfo);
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
        ParcelUtils.writeToParcel(dest, jsonStr);
    }


    @Override
    public byte[] encode() {
        return null;
    }

}
