/*
 * Builds one Apache HttpClient when the class loads and sends every request given to the static
 * execute through it. The client speaks HTTP/1.1 with a UTF-8 content charset and allows 30
 * seconds each to connect, to read and to wait for a pooled connection. Connections come from a
 * thread-safe pool capped at 10 in total, registered for plain http on port 80 and https on 443,
 * so concurrent callers can share the client without more locking. Redirects are switched off, so
 * a 3xx reply reaches the caller unchanged.
 */
package com.lanritro.ioutil;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * One thread-safe HTTP client shared by the library's downloads and uploads. It does not follow
 * redirects: ImportUtilities.resumeSaveURLtoFile handles a 302 itself.
 */
public class HttpManager {
    /**
     * 30 * 1000 = 30000 ms, used for the connect, socket-read and pool-wait limits alike.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final DefaultHttpClient sClient;

    static {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        // Limits how long a request waits for a free pooled connection; with the cap of 10, an
        // eleventh concurrent request waits up to 30 s and then fails with an IOException.
        ConnManagerParams.setTimeout(params, TIMEOUT_MS);
        ConnManagerParams.setMaxTotalConnections(params, 10);
        HttpClientParams.setRedirecting(params, false);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager is needed because the one static client is used from many
        // threads at once.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        sClient = new DefaultHttpClient(manager, params);
    }

    public HttpManager() {
    }

    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        // A pooled connection goes back to the pool only once the response entity has been
        // consumed or released by the caller.
        return sClient.execute(request);
    }

    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null, and
     * true only when the active one is connected.
     */
    public boolean HaveNetworkConnection(ConnectivityManager cm) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
