package com.dorbefen.testsupport;

import android.os.Looper;

import com.lanritro.content.ContentStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' stand-in server on this machine. The app builds every URL on ContentStore.SERVER_URL,
 * which the build points at 127.0.0.1:${test.port}; a test says what a path answers and reads
 * what the app sent.
 */
public final class LocalServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static final String KEY = "com.dorbefen.testsupport.LocalServer";
    private static LocalServer sInstance;

    private final Map<String, Object[]> mReplies = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();

    /** Starts the server (once per test class loader) with no replies and no requests recorded. */
    public static synchronized LocalServer start() throws IOException {
        if (sInstance == null) {
            // A server left by another Robolectric sandbox in this JVM holds the port: stop it.
            Object old = System.getProperties().get(KEY);
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            URI uri = URI.create(ContentStore.SERVER_URL);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            LocalServer instance = new LocalServer();
            server.createContext("/", instance::handle);
            server.start();
            System.getProperties().put(KEY, server);
            sInstance = instance;
        }
        sInstance.mReplies.clear();
        sInstance.mRequests.clear();
        return sInstance;
    }

    /** Answers requests whose path starts with pathPrefix (the longest prefix wins). */
    public LocalServer reply(String pathPrefix, int code, String body) {
        mReplies.put(pathPrefix, new Object[]{code, body});
        return this;
    }

    public List<Request> requests() {
        return mRequests;
    }

    /** The last request whose path starts with pathPrefix, or null. */
    public Request last(String pathPrefix) {
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            if (mRequests.get(i).path.startsWith(pathPrefix)) {
                return mRequests.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (slow, busy machines). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        URI uri = exchange.getRequestURI();
        mRequests.add(new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                body.toString("UTF-8"), exchange.getRequestHeaders()));
        Object[] reply = null;
        int best = -1;
        for (Map.Entry<String, Object[]> e : mReplies.entrySet()) {
            if (uri.getPath().startsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                reply = e.getValue();
            }
        }
        byte[] bytes = reply == null ? new byte[0] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : (Integer) reply[0], bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
