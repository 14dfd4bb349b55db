package stubserver;

/**
 * One stand-in server per test JVM, started on first use on a free loopback port with the data
 * file stubs/stubserver/data.json. Tests point each client's setting at {@link #baseUrl()}.
 */
public final class TestServer {

    private static StubServer server;
    private static String baseUrl;
    private static Object application;

    /**
     * Runs the Facebook SDK's tasks. Its install report waits for Google's advertising-id service,
     * which Robolectric binds but never connects, so every app start leaves one task waiting for
     * good; on AsyncTask's pool (the SDK's default) they used up its threads, and every later
     * AsyncTask of the JVM then waited behind them.
     */
    private static final java.util.concurrent.Executor FACEBOOK_TASKS = java.util.concurrent.Executors.newCachedThreadPool();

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

    /**
     * "http://127.0.0.1:<port>", no trailing slash. The first call of each test (a new application)
     * first lets the requests that earlier tests left running finish, and drops the answers they
     * posted, so that they don't reach this test's main looper.
     */
    public static synchronized String baseUrl() {
        server();
        if (org.robolectric.RuntimeEnvironment.getApplication() != application) {
            application = org.robolectric.RuntimeEnvironment.getApplication();
            com.facebook.FacebookSdk.setExecutor(FACEBOOK_TASKS);
            dropEarlierTestsAnswers();
        }
        return baseUrl;
    }

    private static void dropEarlierTestsAnswers() {
        finishRequests();
        org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
    }

    /** Lets the requests that the app left running finish; their answers then wait on the main looper. */
    public static void finishRequests() {
        long end = System.currentTimeMillis() + 10000;
        while (retrofitBusy() && System.currentTimeMillis() < end) {
            pause(10);
        }
        pause(20);
    }

    /** Retrofit names a thread "Retrofit-<path>" while it runs a request, "Retrofit-Idle" after. */
    private static boolean retrofitBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle")) {
                return true;
            }
        }
        return false;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
