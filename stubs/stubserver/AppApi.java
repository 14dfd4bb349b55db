/*
 * Stand-in server: the deals API that both app versions call (the new app's LetsbonusApiOld /
 * LetsbonusApi paths at version/11, the older version's paths at version/10): catalogue, users,
 * tickets, credit, promo codes, postal zones, payment hand-shake / buy, card tokens and the PayPal
 * hand-off. Answers use the API's envelope {"status":{"statusCode","statusMessage"},"body",...}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stubserver.Accounts.Card;
import stubserver.Accounts.CreditLine;
import stubserver.Accounts.Sale;
import stubserver.Accounts.User;
import stubserver.Http.Req;
import stubserver.Http.Resp;

final class AppApi {

    static final int OK = 200, NO_RESULTS = 420, INVALID_SESSION = 450, REFUSED = 400, ALREADY_REGISTERED = 409;

    private final Catalogue cat;
    private final Accounts acc;
    private final StubServer server;

    AppApi(Catalogue cat, Accounts acc, StubServer server) {
        this.cat = cat;
        this.acc = acc;
        this.server = server;
    }

    // ---------------------------------------------------------------- envelope

    static Resp answer(int code, String message, JsonElement body, JsonElement dataLayer, Req r) {
        JsonObject o = new JsonObject();
        o.add("status", status(code, message));
        o.add("body", body == null ? JsonNull.INSTANCE : Catalogue.absolute(body.deepCopy(), r.base));
        if (dataLayer != null) o.add("dataLayer", dataLayer);
        return Resp.json(200, o);
    }

    /** The envelope's status; one that is not OK repeats its message as the error. */
    static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("statusCode", code);
        status.addProperty("statusMessage", message);
        if (code != OK) status.addProperty("error", message);
        return status;
    }

    static Resp ok(JsonElement body, Req r) {
        return answer(OK, "OK", body, null, r);
    }

    static Resp invalidSession(Req r) {
        return answer(INVALID_SESSION, "Sesión no válida", null, null, r);
    }

    private static JsonObject page(String type, String section, String city, String code, String alias) {
        JsonObject o = new JsonObject();
        o.addProperty("pageCity", city);
        o.addProperty("pageType", type);
        o.addProperty("pageSection", section);
        o.addProperty("pageCode", code);
        o.addProperty("pageCategory", "");
        o.addProperty("pageSubcategory", "");
        o.addProperty("pageTypologiesAlias", alias);
        return o;
    }

    void routes(Http http) {
        // catalogue
        http.add("GET", "/android/cities/version/{v}", this::cities);
        http.add("GET", "/feeds/cities/{idCountry}", this::citiesOfCountry);
        http.add("GET", "/android/cities/idCity/{idCity}/version/{v}", this::typologies);
        http.add("GET", "/android/offers/idCity/{idCity}/idTypology/{idTypology}/version/{v}/page/{page}", this::dealList);
        http.add("GET", "/android/offers/idCity/{idCity}/idTypology/{idTypology}/version/{v}", this::dealList);
        http.add("GET", "/android/offers/idCity/{idCity}/idTypology/{idTypology}/version/{v}/latitude/{lat}/longitude/{lng}", this::dealList);
        http.add("GET", "/android/offers/idCity/{idCity}/idOffer/{idDeal}/version/{v}", this::deal);
        http.add("GET", "/android/search/idCity/{idCity}/searchWord/{word}/version/{v}", this::search);
        http.add("GET", "/android/offerComments/idProduct/{idProduct}/locale/{locale}/limit/{limit}/currentPage/{page}/version/{v}", this::reviews);
        http.add("GET", "/android/postal/isoCode/{iso}/version/{v}", this::geographicAreas);
        http.add("GET", "/android/postal/idOffer/{idDeal}/version/{v}", this::postalZones);
        http.add("GET", "/android/postal/idOffer/{idDeal}/idDeliveryZone/{idZone}/version/{v}", this::zonePrices);
        http.add("GET", "/android/appProxy", this::appLink);
        http.add("GET", "/images/{name}", this::image);
        // users
        http.add("GET", "/android/users/version/{v}", this::getUser);
        http.add("POST", "/android/users/version/{v}/user", this::register);
        http.add("PUT", "/android/users/version/{v}/user", this::updateUser);
        http.add("GET", "/android/users/recoverPassword/{mail}/version/{v}", this::recoverPassword);
        http.add("GET", "/android/facebookLogin/token/{token}", this::facebookLogin);
        http.add("GET", "/android/facebookLogin/token/{token}/version/{v}", this::facebookLogin);
        http.add("POST", "/user/create-token", this::createToken);
        http.add("POST", "/client/validator/check-email", this::checkEmail);
        http.add("POST", "/android/changeCity/cityId/{idCity}", this::changeCity);
        // tickets, credit
        http.add("GET", "/android/tickets/status/{status}/page/{page}/version/{v}", this::tickets);
        http.add("GET", "/android/tickets/status/{status}/page/{page}/version/{v}/locale/{locale}", this::tickets);
        http.add("GET", "/android/tickets/idTicket/{idTicket}/version/{v}", this::ticket);
        http.add("GET", "/android/ticketTrakingInfo/sale/{idSale}/version/{v}/locale/{locale}", this::ticketTracking);
        http.add("GET", "/pdf/ticket/{idTicket}/{idSale}", this::ticketPdf);
        http.add("GET", "/pdf/ticket/idTicket/{idTicket}/{idSale}", this::ticketPdf);
        http.add("GET", "/android/credit/idVariation/{idVariation}/idCountry/{idCountry}/version/{v}/amount/{amount}", this::credit);
        http.add("GET", "/android/credits/idCountry/{idCountry}/version//version/{v}/locale/{locale}", this::creditLines);
        http.add("GET", "/android/credits/idCountry/{idCountry}/version/{v}/locale/{locale}", this::creditLines);
        // payment
        http.add("POST", "/payment/promocode", this::promoCode);
        http.add("POST", "/payment/handshake", this::handShake);
        http.add("POST", "/payment/buy", this::buy);
        http.add("POST", "/mobiletest/buy", this::buy);
        http.add("POST", "/cc", this::cardToken);
        http.add("POST", "/payments/mobile/paypal/initSale", this::payPalInit);
        http.add("GET", "/payments/mobile/paypal/checkout/{idSale}", this::payPalCheckout);
        http.add("GET", "/payments/mobile/paypal/saleOK", r -> Resp.text(200, "saleOK"));
        http.add("GET", "/payments/mobile/paypal/saleKO", r -> Resp.text(200, "saleKO"));
        http.add("POST", "/payments/mobile/paypal/closed", this::payPalClosed);
    }

    // ---------------------------------------------------------------- catalogue

    private Resp citiesOfCountry(Req r) {
        JsonArray cities = cat.cities(r.p("idCountry"));
        return cities.size() == 0 ? answer(NO_RESULTS, "Sin resultados", cities, null, r) : ok(cities, r);
    }

    /** The older version (version/10) reads the list under "cities". */
    private Resp cities(Req r) {
        if (!"10".equals(r.p("v"))) return ok(cat.cities(null), r);
        JsonObject body = new JsonObject();
        body.add("cities", cat.cities(null));
        return ok(body, r);
    }

    private Resp typologies(Req r) {
        JsonObject city = cat.cityData(r.p("idCity"));
        if (city == null) return answer(NO_RESULTS, "Ciudad desconocida", null, null, r);
        return ok(cat.cityTypologies(city), r);
    }

    private Resp dealList(Req r) {
        JsonObject city = cat.cityData(r.p("idCity"));
        JsonObject typology = cat.typology(r.p("idTypology"));
        if (city == null || typology == null) return answer(NO_RESULTS, "Sin resultados", null, null, r);
        List<JsonObject> deals = cat.deals(r.p("idCity"), r.p("idTypology"));
        JsonArray offers = new JsonArray();
        int pageNumber = 1, pages = Math.max(1, (deals.size() + cat.pageSize - 1) / cat.pageSize);
        Double lat = null, lng = null;
        if (r.p("lat") != null) {
            try {
                lat = Double.parseDouble(r.p("lat"));
                lng = Double.parseDouble(r.p("lng"));
            } catch (NumberFormatException e) {
                return answer(REFUSED, "Posición no válida", null, null, r);
            }
            deals = new ArrayList<>(deals);
            Collections.sort(deals, byDistance(lat, lng));
        }
        List<JsonObject> shown = deals;
        if (r.p("page") != null) {
            try {
                pageNumber = Integer.parseInt(r.p("page"));
            } catch (NumberFormatException e) {
                return answer(REFUSED, "Página no válida", null, null, r);
            }
            int from = (pageNumber - 1) * cat.pageSize;
            shown = from < 0 || from >= deals.size() ? Collections.<JsonObject>emptyList()
                    : deals.subList(from, Math.min(deals.size(), from + cat.pageSize));
        }
        for (JsonObject d : shown) {
            JsonObject o = cat.deal(d, city);
            if (lat != null) {
                o.addProperty("distance", String.format(Locale.ENGLISH, "%.1f", Catalogue.distanceTo(d, lat, lng)));
            }
            offers.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("offers", offers);
        body.addProperty("page", pageNumber);
        body.addProperty("totalPages", pages);
        JsonObject layer = page("list", Catalogue.s(typology, "slug"), Catalogue.s(city, "name"), Catalogue.s(typology, "id"), Catalogue.s(typology, "slug"));
        return answer(offers.size() == 0 ? NO_RESULTS : OK, offers.size() == 0 ? "Sin resultados" : "OK", body, layer, r);
    }

    private Resp deal(Req r) {
        JsonObject d = cat.dealData(r.p("idDeal"));
        if (d == null) return answer(NO_RESULTS, "Oferta no encontrada", null, null, r);
        JsonObject city = cat.cityData(r.p("idCity"));
        JsonObject o = cat.deal(d, city != null && cat.inCity(d, city) ? city : null);
        JsonObject t = cat.typology(Catalogue.s(d, "typology"));
        JsonObject layer = new JsonObject();
        layer.addProperty("dealId", Catalogue.s(d, "id"));
        layer.addProperty("dealSlug", Catalogue.s(d, "slug"));
        layer.addProperty("dealSku", Catalogue.s(d, "idVariation"));
        layer.addProperty("dealBrand", Catalogue.s(d, "shopDisplayName"));
        layer.addProperty("dealPrice", Catalogue.s(d, "priceWithCurrency").split(" ")[0]);
        layer.addProperty("dealDiscount", Catalogue.s(d, "discount"));
        layer.addProperty("dealCategory", Catalogue.s(t, "slug"));
        layer.addProperty("dealSubcategory", Catalogue.s(d, "category"));
        layer.addProperty("dealConcept", Catalogue.s(d, "title"));
        layer.addProperty("dealMerchantName", Catalogue.s(d, "shopName"));
        layer.addProperty("dealProductType", Catalogue.s(d, "flow"));
        layer.addProperty("pageType", "product");
        layer.addProperty("pageSection", Catalogue.s(t, "slug"));
        layer.addProperty("pageCity", city == null ? "" : Catalogue.s(city, "name"));
        return answer(OK, "OK", o, layer, r);
    }

    private Resp search(Req r) {
        JsonObject city = cat.cityData(r.p("idCity"));
        JsonArray found = new JsonArray();
        if (city != null) {
            for (JsonObject d : cat.search(r.p("idCity"), r.p("word"))) found.add(cat.searchResult(d));
        }
        JsonObject layer = page("search", "search", city == null ? "" : Catalogue.s(city, "name"), "", "");
        return found.size() == 0 ? answer(NO_RESULTS, "Sin resultados", found, layer, r) : answer(OK, "OK", found, layer, r);
    }

    private Resp reviews(Req r) {
        JsonArray all = cat.reviews(r.p("idProduct"));
        int limit, current;
        try {
            limit = Math.max(1, Integer.parseInt(r.p("limit")));
            current = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            return answer(REFUSED, "Página no válida", null, null, r);
        }
        int pages = Math.max(1, (all.size() + limit - 1) / limit);
        int from = (current - 1) * limit, to = Math.min(all.size(), from + limit);
        JsonArray comments = new JsonArray();
        for (int i = from; i < to; i++) comments.add(all.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("currentPage", String.valueOf(current));
        JsonObject next = new JsonObject();
        next.addProperty("number", Math.min(current + 1, pages));
        pagination.add("nextPage", next);
        JsonObject last = new JsonObject();
        last.addProperty("number", pages);
        pagination.add("lastPage", last);
        pagination.addProperty("itemsPerPage", String.valueOf(limit));
        pagination.addProperty("totalItems", all.size());
        pagination.addProperty("itemStart", comments.size() == 0 ? 0 : from + 1);
        pagination.addProperty("itemEnd", to);
        pagination.addProperty("numberOfPages", pages);
        JsonObject body = new JsonObject();
        body.add("comments", comments);
        body.add("pagination", pagination);
        return comments.size() == 0 ? answer(NO_RESULTS, "Sin resultados", body, null, r) : ok(body, r);
    }

    private Resp geographicAreas(Req r) {
        JsonArray areas = cat.geographicAreas(r.p("iso"));
        return areas.size() == 0 ? answer(NO_RESULTS, "Sin resultados", areas, null, r) : ok(areas, r);
    }

    private Resp postalZones(Req r) {
        JsonArray zones = cat.postalZones(cat.dealData(r.p("idDeal")));
        return zones.size() == 0 ? answer(NO_RESULTS, "Sin resultados", zones, null, r) : ok(zones, r);
    }

    private Resp zonePrices(Req r) {
        JsonArray prices = cat.zonePrices(cat.dealData(r.p("idDeal")), r.p("idZone"));
        return prices.size() == 0 ? answer(NO_RESULTS, "Sin resultados", prices, null, r) : ok(prices, r);
    }

    private Resp appLink(Req r) {
        String url = r.query.get("url");
        String link = url == null ? null : cat.appLink(url, cat.array("cities").get(0).getAsJsonObject().get("idCity").getAsString());
        // a link with no conversion still gets its body, with no newUrl
        JsonObject body = new JsonObject();
        if (link != null) body.addProperty("newUrl", link);
        return ok(body, r);
    }

    /** A small solid PNG, its colour worked out from the name, for every image the data names. */
    private Resp image(Req r) throws Exception {
        int rgb = r.p("name").hashCode() & 0x7f7f7f | 0x404040;
        int w = 64, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = deflater.deflate(buf);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return new Resp(200, "image/png", png.toByteArray());
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- users

    /** Country of the "locale" query (a country code), else of the user's city. */
    private String countryId(Req r, User u) {
        JsonObject c = r.query.get("locale") != null ? cat.countryByCode(r.query.get("locale")) : null;
        if (c == null && u != null) {
            JsonObject city = cat.cityData(u.idCity);
            c = city == null ? null : cat.countryOfCity(city);
        }
        return c == null ? null : Catalogue.s(c, "idCountry");
    }

    private JsonObject userLayer(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("pageType", "user");
        o.addProperty("pageSection", "account");
        o.addProperty("userType", u.lastBuy.isEmpty() ? "registered" : "customer");
        o.addProperty("userCreateDate", u.createDate);
        o.addProperty("userLastBuy", u.lastBuy);
        o.addProperty("idNewsletter", "");
        return o;
    }

    private Resp getUser(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        return answer(OK, "OK", acc.json(u, countryId(r, u)), userLayer(u), r);
    }

    /** The older version (register at version/3) percent-encodes its values before the form encodes them again. */
    private static Map<String, String> plain(Map<String, String> form) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            String v = e.getValue();
            out.put(e.getKey(), v != null && v.matches("(?s).*%[0-9A-Fa-f]{2}.*") ? Http.decode(v.replace("+", "%2B")) : v);
        }
        return out;
    }

    private static boolean validMail(String mail) {
        return mail != null && mail.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Resp register(Req r) {
        Map<String, String> f = "3".equals(r.p("v")) ? plain(r.form()) : r.form();
        String mail = f.get("mail");
        if (!validMail(mail)) return answer(REFUSED, "Email no válido", null, null, r);
        if (f.get("password") == null || f.get("password").isEmpty()) return answer(REFUSED, "Contraseña no válida", null, null, r);
        if (f.get("name") == null || f.get("name").trim().isEmpty()) return answer(REFUSED, "Nombre no válido", null, null, r);
        JsonObject city = cat.cityData(f.get("idCity"));
        if (city == null) return answer(REFUSED, "Ciudad no válida", null, null, r);
        JsonObject country = cat.countryOfCity(city);
        User u = acc.register(f, Catalogue.s(country, "welcomeCredit"), Catalogue.s(country, "idCountry"));
        if (u == null) return answer(ALREADY_REGISTERED, "Este email ya está registrado", null, null, r);
        u.locale = Catalogue.s(country, "locale");
        JsonObject body = new JsonObject();
        body.addProperty("idUser", u.id);
        return ok(body, r);
    }

    private Resp updateUser(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        Map<String, String> f = r.form();
        if (f.get("idCity") != null && cat.cityData(f.get("idCity")) == null) return answer(REFUSED, "Ciudad no válida", null, null, r);
        synchronized (acc) {
            String mail = f.get("mail");
            if (mail != null && !mail.trim().equalsIgnoreCase(u.mail)) {
                if (!validMail(mail)) return answer(REFUSED, "Email no válido", null, null, r);
                if (acc.byMail(mail) != null) return answer(ALREADY_REGISTERED, "Este email ya está registrado", null, null, r);
                u.mail = mail.trim();
            }
            Accounts.update(u, f);
        }
        JsonObject body = new JsonObject();
        body.addProperty("idUser", u.id);
        return ok(body, r);
    }

    private Resp recoverPassword(Req r) {
        User u = acc.byMail(r.p("mail"));
        if (u == null) return answer(NO_RESULTS, "Email no registrado", null, null, r);
        return ok(null, r);
    }

    /**
     * Log-in with a Facebook access token. Facebook's side is StubServer.addFacebookToken (test
     * code); a known token logs in the user with that mail, registering it first, and the answer
     * carries the password the app keeps as its credentials.
     */
    private Resp facebookLogin(Req r) {
        String[] person;
        synchronized (acc) {
            person = acc.facebookTokens.get(r.p("token"));
        }
        if (person == null) return invalidSession(r);
        User u;
        synchronized (acc) {
            u = acc.byMail(person[0]);
            if (u == null) {
                JsonObject firstCity = cat.array("cities").get(0).getAsJsonObject();
                JsonObject country = cat.countryOfCity(firstCity);
                Map<String, String> f = new java.util.HashMap<>();
                f.put("mail", person[0]);
                f.put("password", Accounts.md5(person[0] + System.nanoTime()).substring(0, 12));
                f.put("name", person[1]);
                f.put("surname", person[2]);
                f.put("idCity", Catalogue.s(firstCity, "idCity"));
                u = acc.register(f, Catalogue.s(country, "welcomeCredit"), Catalogue.s(country, "idCountry"));
                u.locale = Catalogue.s(country, "locale");
            }
        }
        JsonObject body = acc.json(u, countryId(r, u));
        body.addProperty("password", u.password);
        return answer(OK, "OK", body, userLayer(u), r);
    }

    /** The newer API's log-in: a JSON body with the mail and password gives a session token. */
    private Resp createToken(Req r) {
        JsonObject in = r.json();
        if (in == null) return answer(REFUSED, "Petición no válida", null, null, r);
        String mail = first(in, "mail", "email", "username", "user");
        String password = first(in, "password", "pass");
        User u = mail == null || password == null ? null : acc.authenticate(mail + " " + password);
        if (u == null) return invalidSession(r);
        JsonObject body = acc.json(u, countryId(r, u));
        body.addProperty("token", acc.newSessionToken(u));
        return ok(body, r);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        }
        return null;
    }

    private Resp checkEmail(Req r) {
        String mail = r.f("mail") != null ? r.f("mail") : r.f("email");
        JsonObject o = new JsonObject();
        boolean valid = validMail(mail);
        o.addProperty("valid", valid);
        o.addProperty("registered", valid && acc.byMail(mail) != null);
        return Resp.json(200, o);
    }

    private Resp changeCity(Req r) {
        JsonObject city = cat.cityData(r.p("idCity"));
        if (city == null) return answer(NO_RESULTS, "Ciudad desconocida", null, null, r);
        User u = acc.authenticate(r.header("Authentication"));
        if (u != null) u.idCity = r.p("idCity");
        JsonObject body = new JsonObject();
        body.addProperty("cityId", r.p("idCity"));
        body.addProperty("email", u == null ? "" : u.mail);
        return ok(body, r);
    }

    // ---------------------------------------------------------------- tickets and credit

    private Resp tickets(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject t : acc.tickets(u)) {
            if (t.get("status").getAsString().equals(r.p("status"))) matching.add(t);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            return answer(REFUSED, "Página no válida", null, null, r);
        }
        int pages = (matching.size() + cat.pageSize - 1) / cat.pageSize;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * cat.pageSize; i < Math.min(matching.size(), page * cat.pageSize); i++) {
            JsonObject t = matching.get(i).deepCopy();
            t.addProperty("serverEpoch", String.valueOf(System.currentTimeMillis() / 1000));
            t.addProperty("ticketPDF", r.base + "/pdf/ticket/" + t.get("id").getAsString() + "/" + t.get("saleId").getAsString());
            list.add(t);
        }
        JsonObject body = new JsonObject();
        body.add("tickets", list);
        body.addProperty("pages", pages);
        return list.size() == 0 ? answer(NO_RESULTS, "Sin resultados", body, null, r) : ok(body, r);
    }

    private JsonObject findTicket(User u, String id) {
        for (JsonObject t : acc.tickets(u)) {
            if (t.get("id").getAsString().equals(id)) return t;
        }
        return null;
    }

    private Resp ticket(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        JsonObject t = findTicket(u, r.p("idTicket"));
        return t == null ? answer(NO_RESULTS, "Sin resultados", null, null, r) : ok(t, r);
    }

    private Resp ticketTracking(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        Sale s = acc.sales.get(r.p("idSale"));
        if (s == null || !s.userId.equals(u.id)) return answer(NO_RESULTS, "Sin resultados", null, null, r);
        JsonObject info = new JsonObject();
        info.addProperty("statusTitle", "paid".equals(s.status) ? "Pedido confirmado" : "Pedido pendiente");
        info.addProperty("statusMessage", "paid".equals(s.status) ? "Tu pedido está en preparación" : "El pago no se ha completado");
        JsonObject body = new JsonObject();
        body.add("trakingInfo", info);
        return ok(body, r);
    }

    /** The ticket as a one-page PDF, for its owner. */
    private Resp ticketPdf(Req r) throws Exception {
        User u = acc.authenticate(r.header("Authentication"));
        JsonObject t = u == null ? null : findTicket(u, r.p("idTicket"));
        if (t == null || !t.get("saleId").getAsString().equals(r.p("idSale"))) return Resp.text(u == null ? 401 : 404, "Not found");
        String text = ("Ticket " + t.get("id").getAsString() + " - " + t.get("title").getAsString()).replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 12 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.getBytes("ISO-8859-1").length + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.toString().getBytes("ISO-8859-1").length;
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes("ISO-8859-1").length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Resp(200, "application/pdf", pdf.toString().getBytes("ISO-8859-1"));
    }

    /** The variation (or the SKU's deal) with the id, and its deal: {deal, variation-or-null}. */
    private JsonObject[] findVariation(String id) {
        for (JsonElement e : cat.array("deals")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("variations")) {
                for (JsonElement v : d.getAsJsonArray("variations")) {
                    if (Catalogue.s(v.getAsJsonObject(), "id").equals(id)) return new JsonObject[]{d, v.getAsJsonObject()};
                }
            }
            if (id != null && id.equals(Catalogue.s(d, "idVariation"))) return new JsonObject[]{d, null};
        }
        return null;
    }

    private JsonObject findSku(JsonObject deal, String skuId) {
        if (deal == null || !deal.has("items")) return null;
        for (JsonElement item : deal.getAsJsonArray("items")) {
            for (JsonElement sku : item.getAsJsonObject().getAsJsonArray("skus")) {
                if (Catalogue.s(sku.getAsJsonObject(), "id").equals(skuId)) return sku.getAsJsonObject();
            }
        }
        return null;
    }

    private Resp credit(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        JsonObject[] found = findVariation(r.p("idVariation"));
        float amount;
        try {
            amount = Float.parseFloat(r.p("amount").replace(',', '.'));
        } catch (NumberFormatException e) {
            return answer(REFUSED, "Importe no válido", null, null, r);
        }
        JsonArray lines = new JsonArray();
        boolean usable = found != null && (found[1] == null || !"0".equals(Catalogue.s(found[1], "canUseCredit")));
        if (usable) {
            for (CreditLine c : acc.credits(u, r.p("idCountry"))) {
                JsonObject o = Accounts.json(c);
                o.addProperty("creditAvailable", String.format(Locale.ENGLISH, "%.2f", Math.min(c.available, amount)));
                lines.add(o);
            }
        }
        return lines.size() == 0 ? answer(NO_RESULTS, "Sin crédito", lines, null, r) : ok(lines, r);
    }

    private Resp creditLines(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        JsonArray lines = new JsonArray();
        for (CreditLine c : acc.credits(u, r.p("idCountry"))) lines.add(Accounts.json(c));
        return lines.size() == 0 ? answer(NO_RESULTS, "Sin crédito", lines, null, r) : ok(lines, r);
    }

    // ---------------------------------------------------------------- payment

    private static JsonObject results(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** A promo code for a product and total: "ok" with its data, or "ko" with the reason. */
    private Resp promoCode(Req r) {
        User u = acc.authenticate(r.header("Authentication"));
        if (u == null) return invalidSession(r);
        Map<String, String> f = r.form();
        JsonObject promo = cat.promoCode(f.get("promoCode"));
        JsonObject res;
        float total = parse(f.get("total"));
        if (promo == null) {
            res = results("ko", "Código promocional no válido");
        } else if (f.get("isoCountry") != null && !Catalogue.s(promo, "countryCode").equalsIgnoreCase(f.get("isoCountry"))) {
            res = results("ko", "Código promocional no válido en este país");
        } else if (Catalogue.s(promo, "validUntil").compareTo(Accounts.today(0)) < 0) {
            res = results("ko", "Código promocional caducado");
        } else if (u.promoCodesUsed.contains(Catalogue.s(promo, "idPromoCode"))) {
            res = results("ko", "Código promocional ya utilizado");
        } else if (total < parse(Catalogue.s(promo, "minTotal"))) {
            res = results("ko", "Importe mínimo " + Catalogue.s(promo, "minTotal"));
        } else {
            res = results("ok", "Código promocional aplicado");
            JsonObject data = new JsonObject();
            data.addProperty("promoCode", Catalogue.s(promo, "promoCode"));
            data.addProperty("idPromoCode", Catalogue.s(promo, "idPromoCode"));
            float discount = Math.min(parse(Catalogue.s(promo, "discount")), total);
            data.addProperty("discount", discount);
            data.addProperty("amount", String.format(Locale.ENGLISH, "%.2f", total - discount));
            res.add("data", data);
        }
        JsonObject o = new JsonObject();
        o.add("status", status(OK, "OK"));
        o.add("results", res);
        return Resp.json(200, o);
    }

    private static float parse(String s) {
        try {
            return Float.parseFloat(s.trim().split(" ")[0].replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    private Resp handShake(Req r) {
        Map<String, String> f = r.form();
        if (empty(f.get("apiAccessKey")) || empty(f.get("apiAccessToken"))) {
            return answer(REFUSED, "Credenciales de API no válidas", null, null, r);
        }
        String nonce = acc.newNonce();
        JsonObject o = new JsonObject();
        o.add("status", status(OK, "OK"));
        o.addProperty("nonce", nonce);
        JsonObject res = results("ok", "OK");
        res.addProperty("nonce", nonce);
        o.add("results", res);
        return Resp.json(200, o);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Resp cardToken(Req r) {
        Map<String, String> f = r.form();
        String[] why = new String[1];
        Card c = acc.tokenise(f.get("number"), f.get("holder"), f.get("month"), f.get("year"), f.get("cvc"), why);
        if (c == null) {
            JsonObject o = new JsonObject();
            o.addProperty("description", why[0]);
            return Resp.json(400, o);
        }
        return Resp.json(200, new JsonPrimitive(c.token));
    }

    /**
     * Checks an order (nonce, client, variation or SKUs, quantity, travellers, address, card or
     * saved card, promo code, credit line) and works out its amount; the sale, or the reason in
     * why[0].
     */
    private Sale order(Req r, String method, String[] why) {
        Map<String, String> f = r.form();
        if (!acc.useNonce(f.get("nonce")) || empty(f.get("apiSignature"))) {
            why[0] = "Sesión de pago no válida";
            return null;
        }
        User u = acc.users.get(f.get("idClient"));
        if (u == null || f.get("email") == null || !u.mail.equalsIgnoreCase(f.get("email").trim())) {
            why[0] = "Cliente no válido";
            return null;
        }
        JsonObject[] found = findVariation(f.get("idVariation"));
        JsonObject deal = found == null ? null : found[0];
        float amount = 0;
        int quantity = 0;
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().startsWith("variationItem[")) continue;
            String skuId = e.getKey().substring(14, e.getKey().length() - 1);
            if (deal == null) {
                for (JsonElement d : cat.array("deals")) {
                    if (findSku(d.getAsJsonObject(), skuId) != null) deal = d.getAsJsonObject();
                }
            }
            JsonObject sku = findSku(deal, skuId);
            int q = (int) parse(e.getValue());
            if (sku == null || q < 1 || q > sku.get("stock").getAsInt() || q > sku.get("maxUserStock").getAsInt()) {
                why[0] = "Producto no disponible";
                return null;
            }
            amount += parse(Catalogue.s(sku, "price")) * q;
            quantity += q;
        }
        if (deal == null) {
            why[0] = "Oferta no válida";
            return null;
        }
        if (quantity == 0) {
            quantity = (int) parse(f.get("quantity"));
            JsonObject v = found[1];
            if (v == null || quantity < Math.max(1, v.get("minUserStock").getAsInt()) || quantity > v.get("maxUserStock").getAsInt()) {
                why[0] = "Cantidad no válida";
                return null;
            }
            amount = parse(Catalogue.s(v, "priceWithCurrency")) * quantity;
        }
        if ("1".equals(Catalogue.s(deal, "travellerRequired"))) {
            for (int i = 0; i < quantity; i++) {
                if (empty(f.get("travellers[" + i + "][name]")) || empty(f.get("travellers[" + i + "][surname]")) || empty(f.get("travellers[" + i + "][dni]"))) {
                    why[0] = "Faltan los datos de los viajeros";
                    return null;
                }
            }
        }
        String postal = Catalogue.s(deal, "postalinforequired");
        if (postal != null && postal.startsWith("SEND_BY")) {
            if (empty(f.get("postal[address]")) || empty(f.get("postal[postalCode]")) || empty(f.get("postal[town]")) || empty(f.get("postal[name]"))) {
                why[0] = "Falta la dirección de envío";
                return null;
            }
            String zone = cat.zoneOfArea(f.get("postal[idGeographicArea]"));
            String shipping = zone == null ? null : cat.shippingPrice(deal, zone, quantity);
            if (shipping == null) {
                why[0] = "No se envía a esta zona";
                return null;
            }
            amount += parse(shipping);
        }
        Sale s = new Sale();
        s.id = acc.newId();
        s.userId = u.id;
        s.dealId = Catalogue.s(deal, "id");
        s.title = Catalogue.s(deal, "title");
        s.method = method;
        s.quantity = quantity;
        JsonObject city = cat.cityData(f.get("idCity"));
        JsonObject country = city == null ? null : cat.countryOfCity(city);
        s.currency = country == null ? "EUR" : Catalogue.s(country, "currency");
        if (f.get("idPromoCode") != null) {
            JsonObject promo = null;
            for (JsonElement p : cat.array("promoCodes")) {
                if (Catalogue.s(p.getAsJsonObject(), "idPromoCode").equals(f.get("idPromoCode"))) promo = p.getAsJsonObject();
            }
            if (promo == null || u.promoCodesUsed.contains(f.get("idPromoCode")) || amount < parse(Catalogue.s(promo, "minTotal"))) {
                why[0] = "Código promocional no válido";
                return null;
            }
            amount -= Math.min(amount, parse(Catalogue.s(promo, "discount")));
            s.promoCodeId = f.get("idPromoCode");
        }
        if (f.get("idCreditLine") != null) {
            CreditLine line = null;
            for (CreditLine c : acc.credits(u, null)) {
                if (c.id.equals(f.get("idCreditLine"))) line = c;
            }
            if (line == null) {
                why[0] = "Crédito no disponible";
                return null;
            }
            s.creditLineId = line.id;
            s.creditUsed = Math.min(line.available, amount);
            amount -= s.creditUsed;
        }
        s.amount = String.format(Locale.ENGLISH, "%.2f", amount);
        return s;
    }

    private Resp buy(Req r) {
        String[] why = new String[1];
        Sale s = order(r, "card", why);
        Map<String, String> f = r.form();
        String token = f.get("creditCardToken[token]"), cardId = f.get("creditCardId");
        if (s != null && token == null && cardId == null && f.get("creditCardNumber") != null) {
            Card c = acc.tokenise(f.get("creditCardNumber"), f.get("creditCardName"), f.get("creditCardExpiryMonth"),
                    f.get("creditCardExpiryYear"), f.get("creditCardVV"), why);
            token = c == null ? null : c.token;
            if (c == null) s = null;
        }
        if (s != null) {
            User u = acc.users.get(s.userId);
            Card saved = null;
            for (Card c : u.cards) {
                if (c.id.equals(cardId)) saved = c;
            }
            Card tokenised;
            synchronized (acc) {
                tokenised = token == null ? null : acc.cardTokens.get(token);
            }
            if (saved == null && tokenised == null) {
                why[0] = "Tarjeta no válida";
                s = null;
            } else if (tokenised != null && "true".equals(f.get("creditCardToken[save]"))) {
                s.cardToSave = tokenised;
            }
        }
        JsonObject o = new JsonObject();
        if (s == null) {
            o.addProperty("status", "ko");
            o.addProperty("exceptionMessage", why[0]);
            o.add("results", results("ko", why[0]));
            return Resp.json(200, o);
        }
        boolean paid = settle(s, new PaymentAuthorizer.Payment(s.id, "card", s.userId, acc.users.get(s.userId).mail, s.amount,
                s.currency, token, cardId));
        o.addProperty("status", paid ? "ok" : "ko");
        o.addProperty("idSale", s.id);
        if (!paid) o.addProperty("exceptionMessage", "Pago rechazado");
        JsonObject res = results(paid ? "ok" : "210", paid ? "OK" : "Pago rechazado");
        res.addProperty("idSale", s.id);
        o.add("results", res);
        return Resp.json(200, o);
    }

    /** Asks the payment authority; a paid sale takes credit and promo code, saves the card and gives a ticket. */
    private boolean settle(Sale s, PaymentAuthorizer.Payment payment) {
        boolean paid = server.authorizer().authorize(payment);
        synchronized (acc) {
            acc.sales.put(s.id, s);
            s.status = paid ? "paid" : "declined";
            if (!paid) return false;
            User u = acc.users.get(s.userId);
            u.lastBuy = Accounts.today(0);
            if (s.promoCodeId != null) u.promoCodesUsed.add(s.promoCodeId);
            for (CreditLine c : u.credits) {
                if (c.id.equals(s.creditLineId)) c.available -= s.creditUsed;
            }
            if (s.cardToSave != null) {
                s.cardToSave.id = acc.newId();
                u.cards.add(s.cardToSave);
            }
        }
        JsonObject deal = cat.dealData(s.dealId);
        JsonObject t = new JsonObject();
        t.addProperty("id", acc.newId());
        t.addProperty("saleId", s.id);
        t.addProperty("title", s.title);
        t.addProperty("shortDescription", Catalogue.s(deal, "shortDescription"));
        t.addProperty("priceWithCurrency", s.amount + " €");
        t.addProperty("pictureUrl", Catalogue.s(deal, "imageUrl"));
        t.addProperty("pictureUrlList", Catalogue.s(deal, "imageUrl"));
        t.addProperty("pictureUrlThumb", Catalogue.s(deal, "imageUrl"));
        t.addProperty("detailedTicketUrl", Catalogue.s(deal, "webUrl"));
        t.addProperty("trackingInfo", Catalogue.s(deal, "postalinforequired") != null && Catalogue.s(deal, "postalinforequired").startsWith("SEND_BY") ? "1" : "0");
        t.addProperty("status", "1");
        t.addProperty("quantity", s.quantity);
        t.addProperty("purchaseEpoch", String.valueOf(System.currentTimeMillis() / 1000));
        t.addProperty("expirationEpoch", Catalogue.s(deal, "endEpoch"));
        t.addProperty("locatorCode", "LB" + s.id);
        t.addProperty("consumerCode", Accounts.md5(s.id).substring(0, 8).toUpperCase(Locale.ROOT));
        t.add("location", deal.get("location"));
        t.addProperty("address", Catalogue.s(deal, "locationDescription"));
        t.addProperty("phoneNumber", Catalogue.s(deal, "phoneNumber"));
        acc.tickets(acc.users.get(s.userId)).add(0, t);
        return true;
    }

    private Resp payPalInit(Req r) {
        String[] why = new String[1];
        Sale s = order(r, "paypal", why);
        JsonObject o = new JsonObject();
        if (s == null) {
            o.addProperty("status", "error");
            o.addProperty("error", why[0]);
            return Resp.json(200, o);
        }
        synchronized (acc) {
            acc.sales.put(s.id, s);
        }
        JsonObject response = new JsonObject();
        // Unlike a real PayPal hand-off, which sends the buyer to PayPal's own site, this checkout
        // URL points back at this server, so the whole PayPal step stays local.
        response.addProperty("paypalUrl", r.base + "/payments/mobile/paypal/checkout/" + s.id);
        response.addProperty("idSale", s.id);
        o.addProperty("status", "success");
        o.add("response", response);
        o.addProperty("idSale", s.id);
        o.addProperty("paypalUrl", response.get("paypalUrl").getAsString());
        return Resp.json(200, o);
    }

    /** PayPal's page: the payment authority decides, then back to saleOK or saleKO. */
    private Resp payPalCheckout(Req r) {
        Sale s;
        synchronized (acc) {
            s = acc.sales.get(r.p("idSale"));
        }
        // PayPal's checkout waits for the buyer to log in and approve the payment. Here no page is
        // shown and nothing is asked of the buyer: the first GET for a pending PayPal sale settles
        // it through the payment authority and redirects at once.
        if (s == null || !"paypal".equals(s.method) || !"pending".equals(s.status)) {
            return Resp.redirect(r.base + "/payments/mobile/paypal/saleKO?idSale=" + r.p("idSale"));
        }
        boolean paid = settle(s, new PaymentAuthorizer.Payment(s.id, "paypal", s.userId, acc.users.get(s.userId).mail,
                s.amount, s.currency, null, null));
        return Resp.redirect(r.base + "/payments/mobile/paypal/" + (paid ? "saleOK" : "saleKO") + "?idSale=" + s.id);
    }

    private Resp payPalClosed(Req r) {
        JsonObject o = new JsonObject();
        synchronized (acc) {
            Sale s = acc.sales.get(r.f("idSale"));
            if (s == null || !s.userId.equals(r.f("idClient"))) {
                o.addProperty("status", "error");
                o.addProperty("error", "Venta desconocida");
            } else {
                if ("pending".equals(s.status)) s.status = "cancelled";
                o.addProperty("status", "success");
                o.addProperty("saleStatus", s.status);
            }
        }
        return Resp.json(200, o);
    }

    static Comparator<JsonObject> byDistance(final double lat, final double lng) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Catalogue.distanceTo(a, lat, lng), Catalogue.distanceTo(b, lat, lng));
            }
        };
    }
}
