/*
 * Stand-in server: request parsing, route matching and JSON answers shared by the stand-in server's
 * parts (plain com.sun.net.httpserver).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request with the values bound by the route that matched it. */
    static final class Req {
        final String method;
        final String[] segments;
        final Map<String, String> query;
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        final String base;
        final Map<String, String> params = new HashMap<>();
        private Map<String, String> form;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            segments = split(ex.getRequestURI().getRawPath());
            query = decodeForm(ex.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = readAll(ex.getRequestBody());
            String host = header("host");
            base = "http://" + (host != null ? host : "127.0.0.1");
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String p(String name) {
            return params.get(name);
        }

        Map<String, String> form() {
            if (form == null) {
                try {
                    form = decodeForm(new String(body, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return form;
        }

        String f(String name) {
            return form().get(name);
        }

        JsonObject json() {
            try {
                return GSON.fromJson(new String(body, "UTF-8"), JsonObject.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** An answer: status, type and bytes. */
    static final class Resp {
        final int code;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }

        static Resp json(int code, JsonElement e) {
            try {
                return new Resp(code, "application/json; charset=UTF-8", GSON.toJson(e).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException x) {
                throw new IllegalStateException(x);
            }
        }

        static Resp text(int code, String text) {
            try {
                return new Resp(code, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException x) {
                throw new IllegalStateException(x);
            }
        }

        static Resp redirect(String location) {
            Resp r = new Resp(302, "text/plain", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }
    }

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] template;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.template = split(template);
            this.handler = handler;
        }

        boolean matches(Req r, int skip) {
            if (!method.equals(r.method)) return false;
            String[] s = r.segments;
            if (s.length - skip != template.length) return false;
            Map<String, String> bound = new HashMap<>();
            for (int i = 0; i < template.length; i++) {
                String t = template[i], v = s[i + skip];
                if (t.startsWith("{")) {
                    bound.put(t.substring(1, t.length() - 1), v);
                } else if (!t.equals(v)) {
                    return false;
                }
            }
            r.params.clear();
            r.params.putAll(bound);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void add(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /**
     * The route for the request's path; when none matches the whole path, the same path without a
     * leading fixed prefix of up to three segments (a client whose setting holds a base address
     * with a path).
     */
    Handler find(Req r) {
        for (int skip = 0; skip <= 3 && skip < r.segments.length; skip++) {
            for (Route route : routes) {
                if (route.matches(r, skip)) return route.handler;
            }
        }
        return null;
    }

    /** Path segments, decoded; inner empty segments are kept, one trailing slash is not. */
    static String[] split(String rawPath) {
        String p = rawPath == null ? "" : rawPath;
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.isEmpty()) return new String[0];
        String[] parts = p.split("/", -1);
        for (int i = 0; i < parts.length; i++) parts[i] = decode(parts[i].replace("+", "%2B"));
        return parts;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
