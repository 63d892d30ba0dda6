// Stand-in for okhttp's internal CertificateChainCleaner under its obfuscated name (internal.h.b_2),
// needed only so that the first commit's okhttp3/internal/g/e_2.java compiles; the served okhttp
// uses its own.
package okhttp3.internal.h;

public abstract class b_2 {
}
