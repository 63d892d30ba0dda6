// Stand-in for okhttp's internal Jdk9Platform under its obfuscated name (internal.g.b_2), needed only
// so that the first commit's okhttp3/internal/g/e_2.java compiles: nothing uses it; the served
// okhttp picks its own platform. Its probe finds no such platform here.
package okhttp3.internal.g;

class b_2 extends e_2 {
    static e_2 a() {
        return null;
    }
}
