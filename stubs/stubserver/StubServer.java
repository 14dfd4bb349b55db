/*
 * Stand-in server for everything the apps call over HTTP: the deals API of both app versions
 * (AppApi), the push / in-app SDK's web service (SdkApi) and the tracking SDK's reports, all on one
 * port. The catalogue comes from a data file (default stubs/stubserver/data.json); what clients
 * send is kept in memory. Payments are declined unless test code installs an approving
 * PaymentAuthorizer.
 *
 * Start alone: java stubserver.StubServer <port> [data file]
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import stubserver.Http.Req;
import stubserver.Http.Resp;

public final class StubServer {

    public static final String DEFAULT_DATA = "stubs/stubserver/data.json";

    private final Http http = new Http();
    private final Accounts accounts = new Accounts();
    private final SdkApi sdk;
    private volatile PaymentAuthorizer authorizer = PaymentAuthorizer.DECLINE_ALL;
    private HttpServer server;
    private ExecutorService executor;
    /** Tracking reports received, each as its query parameters. */
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public StubServer(String dataFile) throws IOException {
        Catalogue catalogue = new Catalogue(dataFile);
        new AppApi(catalogue, accounts, this).routes(http);
        sdk = new SdkApi(catalogue);
        sdk.routes(http);
        http.add("GET", "/report", this::report);
    }

    /** Listens on the address and port (0 = a free port); returns the port. */
    public synchronized int start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The payment authority; null restores the default, which declines every payment. */
    public void setPaymentAuthorizer(PaymentAuthorizer authorizer) {
        this.authorizer = authorizer == null ? PaymentAuthorizer.DECLINE_ALL : authorizer;
    }

    PaymentAuthorizer authorizer() {
        return authorizer;
    }

    /**
     * Forgets everything clients sent (users, sessions, cards, sales, tickets, devices, events,
     * messages, media, reports) and declines payments again; the catalogue stays.
     */
    public void reset() {
        synchronized (accounts) {
            accounts.users.clear();
            accounts.sessionTokens.clear();
            accounts.facebookTokens.clear();
            accounts.cardTokens.clear();
            accounts.nonces.clear();
            accounts.sales.clear();
            synchronized (accounts.tickets) {
                accounts.tickets.clear();
            }
        }
        synchronized (sdk) {
            sdk.devices.clear();
            sdk.events.clear();
            sdk.messages.clear();
            sdk.media.clear();
        }
        reports.clear();
        setPaymentAuthorizer(null);
    }

    /** Facebook's side of a log-in: the access token that stands for this person. */
    public void addFacebookToken(String token, String mail, String name, String surname) {
        synchronized (accounts) {
            accounts.facebookTokens.put(token, new String[]{mail, name, surname});
        }
    }

    /** The SDK sender's side: an in-app message for one app's devices (to: device id, user mail, or null for all). */
    public String sendInAppMessage(String clientId, String to, String title, String body) {
        JsonObject in = new JsonObject();
        in.addProperty("to", to);
        in.addProperty("title", title);
        in.addProperty("body", body);
        return sdk.addMessage(clientId, in).get("id").getAsString();
    }

    /** SDK events received so far with the action (null = all), each as sent. */
    public List<JsonObject> sdkEvents(String action) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (sdk) {
            for (JsonObject e : sdk.events) {
                if (action == null || action.equals(Catalogue.s(e, "Action"))) out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** Device information (the last SetInfo) of every registered device. */
    public List<JsonObject> sdkDevices() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (sdk) {
            for (SdkApi.Device d : sdk.devices.values()) out.add(d.info.deepCopy());
        }
        return out;
    }

    /** Tracking reports received so far, each as its query parameters. */
    public List<Map<String, String>> trackingReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The ids of the sales with the status ("paid", "declined", "pending", "cancelled"). */
    public List<String> sales(String status) {
        List<String> out = new ArrayList<>();
        synchronized (accounts) {
            for (Accounts.Sale s : accounts.sales.values()) {
                if (s.status.equals(status)) out.add(s.id);
            }
        }
        return out;
    }

    /** A tracking report: a lead (leadNumber) or a sale (orderNumber) of an organisation's event. */
    private Resp report(Req r) {
        Map<String, String> q = r.query;
        if (q.get("organization") == null || q.get("event") == null || q.get("checksum") == null
                || (q.get("leadNumber") == null && q.get("orderNumber") == null)) {
            return Resp.text(400, "Missing parameters");
        }
        reports.add(q);
        return Resp.text(200, "OK");
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex);
            Http.Handler h = http.find(req);
            resp = h == null ? Resp.text(404, "Not found: " + ex.getRequestURI()) : h.handle(req);
        } catch (Exception e) {
            resp = Resp.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(resp.code, resp.bytes.length == 0 ? -1 : resp.bytes.length);
        if (resp.bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.bytes);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        StubServer s = new StubServer(data);
        s.start("127.0.0.1", port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + " (data " + data + ")");
        Thread.currentThread().join();
    }
}
