// Stand-in for org.apache.http.Header (Apache HttpCore's header interface, which Android's
// legacy HTTP library carried and Robolectric's android-all no longer does). The served
// httpcore jar would put a second copy of android-all's org.apache.http.params and .conn
// classes on the class path, so only this interface is written. Nothing calls its members;
// the HTTP client stand-in (com.app.http.response.a_2) hands each response header in as one.
package org.apache.http;

public interface Header {
    String getName();

    String getValue();
}
