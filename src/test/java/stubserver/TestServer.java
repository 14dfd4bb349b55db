package stubserver;

/**
 * One stand-in server per test JVM, started on first use on a free loopback port with the data
 * file stubs/stubserver/data.json. Tests point each client's setting at {@link #baseUrl()}.
 */
public final class TestServer {

    private static StubServer server;
    private static String baseUrl;

    private TestServer() {
    }

    /** The running server (for its test hooks, e.g. setPaymentAuthorizer, addFacebookToken). */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                StubServer s = new StubServer(StubServer.DEFAULT_DATA);
                int port = s.start("127.0.0.1", 0);
                baseUrl = "http://127.0.0.1:" + port;
                server = s;
            } catch (java.io.IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    /** "http://127.0.0.1:<port>", no trailing slash. */
    public static synchronized String baseUrl() {
        server();
        return baseUrl;
    }
}
