// Stand-in for okhttp's internal TrustRootIndex under its obfuscated name (internal.h.e_2), needed
// only so that the first commit's okhttp3/internal/g/e_2.java compiles: the trust manager's roots.
package okhttp3.internal.h;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class e_2 {
    private final X509Certificate[] roots;

    private e_2(X509Certificate[] roots) {
        this.roots = roots;
    }

    public static e_2 a(X509TrustManager trustManager) {
        return new e_2(trustManager.getAcceptedIssuers());
    }
}
