// Stand-in for the obfuscated AsyncHttpResponseHandler of an async HTTP client library: the
// callbacks of one request, called on the main thread by com.app.http.response.a_2 (success
// for a 2xx answer, else failure; progress while the body is sent; finish last).
package com.a.a.a;

import org.apache.http.Header;

public abstract class c_2 {
    /** onSuccess */
    public abstract void a(int statusCode, Header[] headers, byte[] responseBody);

    /** onFailure */
    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    /** onProgress: bytes of the request body written so far, of the total */
    public void a(int bytesWritten, int totalSize) {
    }

    /** onFinish */
    public void d() {
    }
}
