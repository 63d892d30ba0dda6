// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: an image message; once
// sent, its remote URI is set (here the local file: there is no upload server).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends JsonContent {
    private final Uri thumUri;
    private final Uri localUri;
    private final boolean full;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri uri) {
        remoteUri = uri;
    }

    @Override
    public byte[] encode() {
        return json("thumUri", String.valueOf(thumUri), "localUri", String.valueOf(localUri),
                "imageUri", String.valueOf(remoteUri), "full", full);
    }
}
