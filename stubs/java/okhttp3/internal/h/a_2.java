// Stand-in for okhttp's internal BasicCertificateChainCleaner under its obfuscated name
// (internal.h.a_2), needed only so that the first commit's okhttp3/internal/g/e_2.java compiles.
package okhttp3.internal.h;

public class a_2 extends b_2 {
    private final e_2 trustRootIndex;

    public a_2(e_2 trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }
}
