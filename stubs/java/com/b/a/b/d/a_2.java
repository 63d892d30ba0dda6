// Stand-in for universal-image-loader's BaseImageDownloader (obfuscated name com.b.a.b.d.a_2):
// opens an image's stream, over HTTP(S) with the given timeouts, or from a file path.
package com.b.a.b.d;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {
    private final int connectTimeout;
    private final int readTimeout;

    public a_2(Context context, int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            return connection.getInputStream();
        }
        return new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
    }
}
