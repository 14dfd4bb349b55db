/*
 * Stand-in server: the push / in-app SDK's web service (com.melvarel.sdk.WebServiceManager):
 * device register / set info, events, in-app messages, in-app contents, media upload, regions and
 * triggers. Devices, events, messages and media come from what clients send; in-app contents,
 * regions and triggers from the data file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.Req;
import stubserver.Http.Resp;

final class SdkApi {

    static final class Device {
        String id, clientId, mail;
        JsonObject info;
    }

    private final Catalogue cat;
    private final long started = System.currentTimeMillis();
    private int nextId = 5000;
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Map<String, byte[]> media = new HashMap<>();

    SdkApi(Catalogue cat) {
        this.cat = cat;
    }

    void routes(Http http) {
        http.add("POST", "/Devices/Register", this::register);
        http.add("POST", "/Events/{uid}", this::event);
        http.add("GET", "/IAM/{uid}", this::inAppMessages);
        http.add("GET", "/IAM/{uid}/date/{after}", this::inAppMessages);
        http.add("GET", "/IAM/{uid}/id/{id}", this::inAppMessage);
        http.add("POST", "/IAM", this::newInAppMessage);
        http.add("GET", "/IAC/{uid}", this::inAppContents);
        http.add("POST", "/Medias/{uid}", this::upload);
        http.add("GET", "/Medias/file/{id}", this::download);
        http.add("POST", "/regions", r -> places(r, "regions"));
        http.add("POST", "/triggers", r -> places(r, "triggers"));
    }

    private static Resp error(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("description", description);
        return Resp.json(code, o);
    }

    /** The calling app's client id, when its public key and its Basic credentials agree; else null. */
    private static String client(Req r) {
        String key = r.header("x-melvarel-public-key"), auth = r.header("Authorization");
        if (key == null || key.isEmpty() || auth == null || !auth.startsWith("Basic ")) return null;
        try {
            String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
            int colon = plain.indexOf(':');
            return colon > 0 && colon < plain.length() - 1 && plain.substring(0, colon).equals(key) ? key : null;
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized Device device(Req r, String client) {
        Device d = devices.get(r.p("uid"));
        return d != null && d.clientId.equals(client) ? d : null;
    }

    private synchronized Resp register(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        JsonObject info = r.json();
        if (info == null || !info.has("PlatformName")) return error(400, "Invalid device information");
        String known = Catalogue.s(info, "DeviceID");
        Device d = known == null ? null : devices.get(known);
        if (d == null || !d.clientId.equals(client)) {
            d = new Device();
            d.id = "D" + (++nextId);
            d.clientId = client;
            devices.put(d.id, d);
        }
        d.info = info;
        JsonObject o = new JsonObject();
        o.addProperty("Id", d.id);
        return Resp.json(200, o);
    }

    private synchronized Resp event(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        Device d = device(r, client);
        if (d == null) return error(404, "Unknown device");
        JsonObject e = r.json();
        if (e == null || !e.has("Action")) return error(400, "Invalid event");
        e.addProperty("DeviceID", d.id);
        events.add(e);
        String action = Catalogue.s(e, "Action");
        if ("UserLogin".equals(action) || "UserRegistration".equals(action)) d.mail = Catalogue.s(e, "Email");
        if ("UserLogout".equals(action) || "UserUnregistration".equals(action)) d.mail = null;
        return Resp.json(200, new JsonObject());
    }

    /** A message is for a device when it names no one, the device, or the mail logged in on it. */
    private static boolean isFor(JsonObject m, Device d) {
        String to = Catalogue.s(m, "to");
        return to == null || to.equals(d.id) || to.equalsIgnoreCase(d.mail);
    }

    private synchronized Resp inAppMessages(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        Device d = device(r, client);
        if (d == null) return error(404, "Unknown device");
        long after;
        try {
            after = r.p("after") == null ? 0 : Long.parseLong(r.p("after"));
        } catch (NumberFormatException e) {
            return error(400, "Invalid date");
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            if (m.get("client").getAsString().equals(client) && isFor(m, d) && m.get("time").getAsLong() > after) {
                JsonObject o = new JsonObject();
                o.add("sm", m.get("sm"));
                out.add(o);
            }
        }
        return Resp.json(200, out);
    }

    private synchronized Resp inAppMessage(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        Device d = device(r, client);
        if (d == null) return error(404, "Unknown device");
        for (JsonObject m : messages) {
            if (m.get("client").getAsString().equals(client) && isFor(m, d)
                    && m.getAsJsonObject("sm").get("id").getAsString().equals(r.p("id"))) {
                JsonObject o = new JsonObject();
                o.add("sm", m.get("sm"));
                return Resp.json(200, o);
            }
        }
        return error(404, "Unknown message");
    }

    /**
     * The sender's side: a new in-app message {title, body, type, data, btn, to (device id or
     * user mail; none = every device)} for the calling app's devices.
     */
    private Resp newInAppMessage(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        JsonObject in = r.json();
        if (in == null || (Catalogue.s(in, "title") == null && Catalogue.s(in, "body") == null)) return error(400, "Invalid message");
        return Resp.json(200, addMessage(client, in));
    }

    synchronized JsonObject addMessage(String client, JsonObject in) {
        JsonObject sm = new JsonObject();
        String id = "M" + (++nextId);
        sm.addProperty("id", id);
        sm.addProperty("title", Catalogue.s(in, "title"));
        sm.addProperty("body", Catalogue.s(in, "body"));
        sm.addProperty("type", in.has("type") ? in.get("type").getAsInt() : 0);
        if (in.has("data")) sm.addProperty("data", in.get("data").isJsonPrimitive() ? in.get("data").getAsString() : in.get("data").toString());
        if (in.has("btn")) sm.addProperty("btn", in.get("btn").isJsonPrimitive() ? in.get("btn").getAsString() : in.get("btn").toString());
        JsonObject m = new JsonObject();
        m.addProperty("client", client);
        m.addProperty("to", Catalogue.s(in, "to"));
        m.addProperty("time", System.currentTimeMillis());
        m.add("sm", sm);
        messages.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private synchronized Resp inAppContents(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        if (device(r, client) == null) return error(404, "Unknown device");
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : cat.array("inAppContents")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject sm = new JsonObject();
            sm.addProperty("id", Catalogue.s(c, "id"));
            sm.addProperty("title", Catalogue.s(c, "title"));
            sm.addProperty("body", String.valueOf(Catalogue.absolute(c.get("body"), r.base).getAsString()));
            sm.addProperty("type", c.get("type").getAsInt());
            sm.addProperty("category", Catalogue.s(c, "category"));
            long creation = started - c.get("ageDays").getAsLong() * 86400000L;
            long expiration = creation + c.get("lifeDays").getAsLong() * 86400000L;
            if (expiration < now) continue;
            sm.addProperty("creation", creation);
            sm.addProperty("expiration", expiration);
            sm.addProperty("display-mode", c.get("displayMode").getAsInt());
            sm.addProperty("lnks", c.has("links") ? c.get("links").toString() : "");
            sm.addProperty("download", c.has("download") ? c.get("download").getAsInt() : 0);
            JsonObject o = new JsonObject();
            o.add("sm", sm);
            out.add(o);
        }
        return Resp.json(200, out);
    }

    /** A multipart upload of one picture; answers the list of stored media addresses. */
    private synchronized Resp upload(Req r) {
        String client = client(r);
        if (client == null) return error(401, "Invalid credentials");
        if (device(r, client) == null) return error(404, "Unknown device");
        byte[] b = r.body;
        int start = indexOf(b, "\r\n\r\n".getBytes(), 0);
        if (start < 0) return error(400, "No file");
        start += 4;
        int end = indexOf(b, "\r\n--".getBytes(), start);
        if (end < 0) end = b.length;
        if (end <= start) return error(400, "Empty file");
        byte[] file = new byte[end - start];
        System.arraycopy(b, start, file, 0, file.length);
        String id = "F" + (++nextId);
        media.put(id, file);
        JsonArray out = new JsonArray();
        out.add(r.base + "/Medias/file/" + id);
        return Resp.json(200, out);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private synchronized Resp download(Req r) {
        byte[] file = media.get(r.p("id"));
        return file == null ? error(404, "Unknown media") : new Resp(200, "image/jpeg", file);
    }

    /** The data file's regions (nearest first, up to Limit+1) or the triggers on them. */
    private Resp places(Req r, String kind) {
        if (client(r) == null) return error(401, "Invalid credentials");
        JsonObject in = r.json();
        final double lat, lng;
        int limit;
        try {
            lat = Double.parseDouble(in.get("CenterLat").getAsString());
            lng = Double.parseDouble(in.get("CenterLng").getAsString());
            limit = Integer.parseInt(in.get("Limit").getAsString()) + 1;
        } catch (Exception e) {
            return error(400, "Invalid location filter");
        }
        List<JsonObject> regions = new ArrayList<>();
        for (JsonElement e : cat.array("regions")) regions.add(e.getAsJsonObject());
        Collections.sort(regions, (a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        List<String> ids = new ArrayList<>();
        JsonArray out = new JsonArray();
        for (JsonObject region : regions.subList(0, Math.max(0, Math.min(limit, regions.size())))) {
            ids.add(Catalogue.s(region, "Id"));
            out.add(region);
        }
        if (kind.equals("regions")) return Resp.json(200, out);
        JsonArray triggers = new JsonArray();
        for (JsonElement e : cat.array("triggers")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean near = false;
            for (JsonElement id : t.getAsJsonArray("Regions")) near |= ids.contains(id.getAsString());
            if (!near) continue;
            t.addProperty("Regions", t.get("Regions").toString());
            triggers.add(t);
        }
        return Resp.json(200, triggers);
    }

    private static double distance(JsonObject region, double lat, double lng) {
        JsonObject c = region.getAsJsonObject("Geometry").getAsJsonArray("Coordinates").get(0).getAsJsonObject();
        return Catalogue.distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
    }
}
