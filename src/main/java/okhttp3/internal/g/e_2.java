/*
 * Supplies one shared instance, chosen when the class loads, with default behaviour for TLS socket
 * setup, socket connects, logging and certificate chain cleaning. a() takes the first non-null
 * result of a_2.a(), b_2.a() and c_2.a(), else a plain e_2. In this default the SSLSocket methods
 * do nothing or return null, b(String) always returns true, and logging goes to the OkHttpClient
 * logger.
 */
package okhttp3.internal.g;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class e_2 {
    private static final e_2 a = a();
    private static final Logger b = Logger.getLogger(OkHttpClient.class.getName());

    public static e_2 b() {
        return a;
    }

    public void a(SSLSocket sslSocket, String str, List<Protocol> list) {
    }

    public void b(SSLSocket sslSocket) {
    }

    public String a(SSLSocket sslSocket) {
        return null;
    }

    public void a(Socket socket, InetSocketAddress inetSocketAddress, int i) throws IOException {
        socket.connect(inetSocketAddress, i);
    }

    public void a(int i, String str, Throwable th) {
        // Code 5 maps to WARNING; any other value logs at INFO.
        b.log(i == 5 ? Level.WARNING : Level.INFO, str, th);
    }

    public boolean b(String str) {
        return true;
    }

    public Object a(String str) {
        // The Throwable records the caller's stack only when FINE is enabled; otherwise the result
        // is null, which makes a(String, Object) add a hint.
        return b.isLoggable(Level.FINE) ? new Throwable(str) : null;
    }

    public void a(String str, Object obj) {
        if (obj == null) {
            str = str + " To see where this was allocated, set the OkHttpClient logger level to FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
        }
        // obj must be null or the Throwable from a(String); code 5 logs it at WARNING.
        a(5, str, (Throwable) obj);
    }

    public static List<String> a(List<Protocol> list) {
        List<String> arrayList = new ArrayList(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                // HTTP_1_0 is left out, so [HTTP_1_0, HTTP_1_1] yields only "http/1.1".
                arrayList.add(protocol.toString());
            }
        }
        return arrayList;
    }

    public okhttp3.internal.tls.CertificateChainCleaner a(X509TrustManager x509TrustManager) {
        return new okhttp3.internal.tls.BasicCertificateChainCleaner(new okhttp3.internal.tls.BasicTrustRootIndex(x509TrustManager.getAcceptedIssuers()));
    }

    // Picks the first available specialised implementation, falling back to this default one.
    private static e_2 a() {
        e_2 platform = a_2.a();
        if (platform != null) {
            return platform;
        }
        platform = b_2.a();
        if (platform != null) {
            return platform;
        }
        platform = c_2.a();
        return platform != null ? platform : new e_2();
    }

    // Writes each protocol name prefixed by its length, skipping HTTP/1.0.
    static byte[] b(List<Protocol> list) {
        okio.Buffer buffer = new okio.Buffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Protocol protocol = list.get(i);
            if (protocol != Protocol.HTTP_1_0) {
                // writeByte keeps the low 8 bits, so prefixes fit names up to 255 characters;
                // HTTP_1_1, whose name is "http/1.1", becomes 8 then its 8 ASCII bytes.
                buffer.writeByte(protocol.toString().length());
                buffer.writeUtf8(protocol.toString());
            }
        }
        return buffer.readByteArray();
    }
}
