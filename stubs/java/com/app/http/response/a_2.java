// Stand-in for the obfuscated AsyncHttpClient of an async HTTP client library. a(url, params,
// handler) POSTs the params through okhttp on okhttp's threads (url-encoded, or multipart when
// they hold files, reporting the upload's progress) and calls the handler back on the main
// thread: success for a 2xx answer, else failure (status 0 when no answer came), then finish.
package com.app.http.response;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.c_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.apache.http.Header;

public class a_2 {
    private final OkHttpClient client = new OkHttpClient();

    /** post(url, params, handler) */
    public void a(String url, com.a.a.a.g_2 params, final c_2 handler) {
        RequestBody body;
        if (params.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
            for (Map.Entry<String, String> field : params.fields.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> field : params.fields.entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
            for (Map.Entry<String, File> file : params.files.entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file.getValue()));
            }
            // Only this multipart body reports progress, and only for the upload; the library also
            // reports progress while it reads the response body.
            body = new ProgressBody(multipart.build(), handler);
        }
        // Nothing is returned for the call, whereas the library's post returns a RequestHandle
        // that can cancel the request.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                onMainThread(() -> {
                    // Headers are an empty array here, where the library passes null headers to
                    // onFailure when no answer came.
                    handler.a(0, new Header[0], null, e);
                    handler.d();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int status = response.code();
                final Header[] headers = new Header[response.headers().size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = new ResponseHeader(response.headers().name(i), response.headers().value(i));
                }
                byte[] bytes = null;
                IOException error = response.isSuccessful() ? null : new IOException("HTTP " + status);
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    error = e;
                }
                final byte[] responseBody = bytes;
                final IOException failure = error;
                onMainThread(() -> {
                    if (failure == null) {
                        handler.a(status, headers, responseBody);
                    } else {
                        handler.a(status, headers, responseBody, failure);
                    }
                    handler.d();
                });
            }
        });
    }

    /**
     * Every callback goes to the main looper here, whereas the library posts to the looper of the
     * thread that created the handler.
     */
    private static void onMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static class ResponseHeader implements Header {
        private final String name;
        private final String value;

        ResponseHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** A request body that reports the bytes written to the handler's progress callback. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final c_2 handler;

        ProgressBody(RequestBody body, c_2 handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final int total = (int) contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private int written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final int now = written;
                    onMainThread(() -> handler.a(now, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
