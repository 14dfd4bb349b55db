/*
 * Runs a local HTTP server that forwards each request to the test server and reads the whole
 * answer. Before replying it blocks the request's thread while the held flag is set. hold and
 * release change that flag under gate, and release wakes every waiting thread. baseUrl must be
 * called before any request: it sets the forwarding target each time and starts the server on its
 * first call only.
 */
package es.landeto.letsbonus.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import stubserver.TestServer;

/**
 * A pass-through in front of the stand-in server that can hold its answers back for a while, so
 * that a test decides whether a screen gets its data before or after it is laid out.
 */
public final class HeldAnswers {

    /**
     * Set once and reused by every later call.
     */
    private static String baseUrl;
    /**
     * Volatile because forwarding threads read it while the test thread writes it.
     */
    private static volatile String target;
    private static final Object gate = new Object();
    /**
     * Read and written only while holding gate.
     */
    private static boolean held;

    private HeldAnswers() {
    }

    public static synchronized String baseUrl() {
        // The stand-in server's start of each test (it resets the loopers) runs here, on the test's
        // thread, and not on a forwarding thread in the middle of the test.
        target = TestServer.baseUrl();
        if (baseUrl == null) {
            try {
                // Port 0 asks for any free port; the real one is read back from the server's
                // address.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                // A thread per request lets several held requests wait at once without blocking
                // the others.
                server.setExecutor(Executors.newCachedThreadPool());
                server.createContext("/", HeldAnswers::forward);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return baseUrl;
    }

    public static void hold() {
        synchronized (gate) {
            held = true;
        }
    }

    public static void release() {
        synchronized (gate) {
            held = false;
            gate.notifyAll();
        }
    }

    private static void forward(HttpExchange exchange) throws IOException {
        try {
            // The request path and query are appended to the target unchanged.
            HttpURLConnection to = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
            to.setRequestMethod(exchange.getRequestMethod());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    to.addRequestProperty(header.getKey(), value);
                }
            }
            byte[] body = read(exchange.getRequestBody());
            // Output is enabled only for a non-empty body, because enabling it turns a GET into a
            // POST.
            if (body.length > 0) {
                to.setDoOutput(true);
                to.getOutputStream().write(body);
            }
            int status = to.getResponseCode();
            // Answers with status 400 and above carry their body in the error stream; a null error
            // stream gives an empty body.
            byte[] answer = read(status < 400 ? to.getInputStream() : to.getErrorStream());
            // The answer is fully fetched before waiting, so only its delivery to the app is
            // delayed.
            synchronized (gate) {
                while (held) {
                    gate.wait();
                }
            }
            String type = to.getContentType();
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            // -1 means no body; 0 would ask HttpServer for a chunked reply.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the exchange is then closed without a reply.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every path, so the app's connection is always ended.
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
