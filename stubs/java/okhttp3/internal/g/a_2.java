// Stand-in for okhttp's internal AndroidPlatform under its obfuscated name (internal.g.a_2), needed only
// so that the first commit's okhttp3/internal/g/e_2.java compiles: nothing uses it; the served
// okhttp picks its own platform. Its probe finds no such platform here.
package okhttp3.internal.g;

class a_2 extends e_2 {
    static e_2 a() {
        return null;
    }
}
