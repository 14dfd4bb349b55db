/*
 * Stand-in server: the catalogue (countries, cities, typologies with categories, deals with their
 * variations / SKUs / images / locations, reviews, postal zones and prices, promo codes, in-app
 * contents, regions and triggers), read once from the data file and queried by the server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

    /** Keys of a deal in the data file that only the server reads. */
    private static final String[] SERVER_ONLY = {"typology", "cities", "countries", "deliveryZones"};

    final JsonObject data;
    final int pageSize;
    private final Map<String, JsonObject> countriesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> citiesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> typologiesById = new LinkedHashMap<>();
    private final Map<String, JsonObject> dealsById = new LinkedHashMap<>();

    Catalogue(String path) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 10;
        for (JsonElement e : array("countries")) countriesById.put(s(e.getAsJsonObject(), "idCountry"), e.getAsJsonObject());
        for (JsonElement e : array("cities")) citiesById.put(s(e.getAsJsonObject(), "idCity"), e.getAsJsonObject());
        for (JsonElement e : array("typologies")) typologiesById.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : array("deals")) dealsById.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---------------------------------------------------------------- countries and cities

    JsonObject country(String idCountry) {
        return idCountry == null ? null : countriesById.get(idCountry);
    }

    JsonObject countryByCode(String code) {
        for (JsonObject c : countriesById.values()) {
            if (c.get("countryCode").getAsString().equalsIgnoreCase(code)) return c;
        }
        return null;
    }

    JsonObject cityData(String idCity) {
        return idCity == null ? null : citiesById.get(idCity);
    }

    JsonObject countryOfCity(JsonObject city) {
        return country(s(city, "idCountry"));
    }

    /** A city as both clients read it (idCity and id, location as strings). */
    JsonObject city(JsonObject c) {
        JsonObject country = countryOfCity(c);
        JsonObject o = new JsonObject();
        o.addProperty("idCity", s(c, "idCity"));
        o.addProperty("id", s(c, "idCity"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("idCountry", s(c, "idCountry"));
        o.addProperty("countryCode", s(country, "countryCode"));
        o.addProperty("isPrimary", c.has("isPrimary") ? c.get("isPrimary").getAsInt() : 0);
        o.addProperty("url", "/" + slug(s(c, "name")));
        JsonObject location = new JsonObject();
        location.addProperty("latitude", s(c, "latitude"));
        location.addProperty("longitude", s(c, "longitude"));
        o.add("location", location);
        return o;
    }

    JsonArray cities(String idCountry) {
        JsonArray out = new JsonArray();
        for (JsonObject c : citiesById.values()) {
            if (idCountry == null || idCountry.equals(s(c, "idCountry"))) out.add(city(c));
        }
        return out;
    }

    /**
     * The city with the typologies that have deals in it, each with the categories that its deals
     * there use (the new app's CityTypologies and the older version's city object at once).
     */
    JsonObject cityTypologies(JsonObject c) {
        JsonObject o = city(c);
        JsonObject country = countryOfCity(c);
        o.addProperty("locale", s(country, "locale"));
        JsonObject misc = new JsonObject();
        misc.addProperty("recover-password-url", "/android/users/recoverPassword");
        if (c.has("banner")) misc.add("banner", c.get("banner").deepCopy());
        o.add("misc", misc);
        JsonArray typologies = new JsonArray();
        for (JsonObject t : typologiesById.values()) {
            List<JsonObject> deals = deals(s(c, "idCity"), s(t, "id"));
            if (deals.isEmpty()) continue;
            JsonObject typology = new JsonObject();
            typology.addProperty("id", s(t, "id"));
            typology.addProperty("name", s(t, "name"));
            typology.addProperty("slug", s(t, "slug"));
            typology.addProperty("url", "/android/offers/idCity/" + s(c, "idCity") + "/idTypology/" + s(t, "id") + "/version/10");
            typology.addProperty("displayMap", t.get("displayMap").getAsBoolean());
            typology.addProperty("displayNearToMe", t.get("displayNearToMe").getAsBoolean());
            JsonArray categories = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                boolean used = false;
                for (JsonObject d : deals) {
                    if (d.getAsJsonArray("categoryMenu").contains(cat.get("id"))) used = true;
                }
                if (!used) continue;
                JsonObject category = cat.deepCopy();
                category.addProperty("icon", "");
                category.add("filters", new JsonArray());
                categories.add(category);
            }
            typology.add("categories", categories);
            typologies.add(typology);
        }
        o.add("offerTypologies", typologies);
        return o;
    }

    JsonObject typology(String id) {
        return typologiesById.get(id);
    }

    // ---------------------------------------------------------------- deals

    JsonObject dealData(String id) {
        return id == null ? null : dealsById.get(id);
    }

    boolean inCity(JsonObject deal, JsonObject city) {
        if (deal.has("cities") && deal.getAsJsonArray("cities").contains(new JsonPrimitive(s(city, "idCity")))) return true;
        JsonObject country = countryOfCity(city);
        return deal.has("countries") && country != null
                && deal.getAsJsonArray("countries").contains(new JsonPrimitive(s(country, "countryCode")));
    }

    /** Deals of a typology on sale in a city, in the data file's order; typology null = all. */
    List<JsonObject> deals(String idCity, String idTypology) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject city = cityData(idCity);
        if (city == null) return out;
        for (JsonObject d : dealsById.values()) {
            if ((idTypology == null || idTypology.equals(s(d, "typology"))) && inCity(d, city)) out.add(d);
        }
        return out;
    }

    /** A deal as the clients read it, for the given city, with its rating worked out from its reviews. */
    JsonObject deal(JsonObject d, JsonObject city) {
        JsonObject o = d.deepCopy();
        for (String k : SERVER_ONLY) o.remove(k);
        if (city != null) {
            o.addProperty("cityId", s(city, "idCity"));
            o.addProperty("cityName", s(city, "name"));
        }
        o.addProperty("serverEpoch", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray reviews = reviews(s(d, "id"));
        if (reviews.size() > 0) {
            float sum = 0;
            for (JsonElement r : reviews) sum += r.getAsJsonObject().get("rating").getAsFloat();
            o.addProperty("avgRating", String.format(Locale.ENGLISH, "%.1f", sum / reviews.size()));
            o.addProperty("countRating", String.valueOf(reviews.size()));
        }
        JsonObject t = typology(s(d, "typology"));
        if (t != null) o.addProperty("categoryTitle", s(t, "name"));
        return o;
    }

    /** Distance in km between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distanceTo(JsonObject deal, double lat, double lng) {
        JsonObject l = deal.getAsJsonObject("location");
        return distance(lat, lng, l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble());
    }

    /** Lower-case, accents removed, for matching search words. */
    static String fold(String text) {
        String n = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String slug(String text) {
        return fold(text).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** Deals on sale in the city whose texts hold every word of the query. */
    List<JsonObject> search(String idCity, String query) {
        List<JsonObject> out = new ArrayList<>();
        String[] words = fold(query).trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) return out;
        for (JsonObject d : deals(idCity, null)) {
            JsonObject t = typology(s(d, "typology"));
            StringBuilder text = new StringBuilder();
            for (String k : new String[]{"title", "shortDescription", "description", "shopDisplayName", "highlights"}) {
                text.append(' ').append(s(d, k));
            }
            for (JsonElement e : t.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                if (d.getAsJsonArray("categoryMenu").contains(cat.get("id"))) text.append(' ').append(s(cat, "name"));
            }
            String folded = fold(text.toString());
            boolean all = true;
            for (String w : words) all &= folded.contains(w);
            if (all) out.add(d);
        }
        return out;
    }

    /** A search result (DealSearch). */
    JsonObject searchResult(JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(s(d, "id")));
        o.addProperty("frontTitle", s(d, "title"));
        o.addProperty("searchHighlights", s(d, "shortDescription"));
        o.addProperty("vertical", s(typology(s(d, "typology")), "name"));
        o.addProperty("flow", s(d, "flow"));
        JsonObject image = new JsonObject();
        image.addProperty("imageUrl", s(d, "imageUrl"));
        o.add("image", image);
        o.addProperty("productUrl", s(d, "webUrl"));
        o.addProperty("pvpLetsbonus", s(d, "priceWithCurrency"));
        o.addProperty("distance", "");
        return o;
    }

    JsonArray reviews(String dealId) {
        JsonObject all = data.getAsJsonObject("reviews");
        return all != null && all.has(dealId) ? all.getAsJsonArray(dealId) : new JsonArray();
    }

    /** The deal or typology that a web address names, as an app link; null when none. */
    String appLink(String url, String defaultCity) {
        String path = url.replaceAll("^[a-z]+://[^/]+", "").replaceAll("[?#].*$", "");
        for (JsonObject d : dealsById.values()) {
            if (path.equals(s(d, "webUrl")) || path.endsWith("/" + s(d, "slug"))) {
                String city = d.has("cities") ? d.getAsJsonArray("cities").get(0).getAsString() : defaultCity;
                return "letsbonus://deal/" + s(d, "id") + "/" + city;
            }
        }
        for (JsonObject t : typologiesById.values()) {
            if (path.endsWith("/" + s(t, "slug"))) return "letsbonus://list/" + s(t, "slug") + "/0";
        }
        return null;
    }

    // ---------------------------------------------------------------- postal zones and prices

    JsonArray geographicAreas(String isoCode) {
        JsonObject country = countryByCode(isoCode == null ? "" : isoCode);
        JsonArray out = new JsonArray();
        if (country == null) return out;
        for (JsonElement e : country.getAsJsonArray("geographicAreas")) {
            JsonObject o = new JsonObject();
            o.addProperty("idGeographicArea", s(e.getAsJsonObject(), "idGeographicArea"));
            o.addProperty("name", s(e.getAsJsonObject(), "name"));
            out.add(o);
        }
        return out;
    }

    /** For each geographic area of the deal's country that one of its delivery zones serves: area id, zone id, name. */
    JsonArray postalZones(JsonObject deal) {
        JsonArray out = new JsonArray();
        if (deal == null || !deal.has("deliveryZones")) return out;
        JsonArray zones = deal.getAsJsonArray("deliveryZones");
        for (JsonObject country : countriesById.values()) {
            for (JsonElement e : country.getAsJsonArray("geographicAreas")) {
                JsonObject area = e.getAsJsonObject();
                if (!zones.contains(area.get("deliveryZone"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", s(area, "idGeographicArea"));
                o.addProperty("idDeliveryZone", s(area, "deliveryZone"));
                o.addProperty("name", s(area, "name"));
                out.add(o);
            }
        }
        return out;
    }

    JsonArray zonePrices(JsonObject deal, String idZone) {
        if (deal == null || !deal.has("deliveryZones") || !deal.getAsJsonArray("deliveryZones").contains(new JsonPrimitive(idZone))) {
            return new JsonArray();
        }
        for (JsonElement e : array("deliveryZones")) {
            if (idZone.equals(s(e.getAsJsonObject(), "idDeliveryZone"))) return e.getAsJsonObject().getAsJsonArray("prices").deepCopy();
        }
        return new JsonArray();
    }

    /** Shipping price for a quantity in a zone, or null when the zone has no segment for it. */
    String shippingPrice(JsonObject deal, String idZone, int quantity) {
        for (JsonElement e : zonePrices(deal, idZone)) {
            JsonObject p = e.getAsJsonObject();
            if (quantity >= p.get("quantityMin").getAsInt() && quantity <= p.get("quantityMax").getAsInt()) return s(p, "price");
        }
        return null;
    }

    String zoneOfArea(String idGeographicArea) {
        for (JsonObject country : countriesById.values()) {
            for (JsonElement e : country.getAsJsonArray("geographicAreas")) {
                if (e.getAsJsonObject().get("idGeographicArea").getAsString().equals(idGeographicArea)) {
                    return s(e.getAsJsonObject(), "deliveryZone");
                }
            }
        }
        return null;
    }

    JsonObject promoCode(String code) {
        for (JsonElement e : array("promoCodes")) {
            if (s(e.getAsJsonObject(), "promoCode").equalsIgnoreCase(code == null ? "" : code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Makes every image path of the data file ("/images/...") an absolute address on this server. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Iterator<Map.Entry<String, JsonElement>> it = e.getAsJsonObject().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> entry = it.next();
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/images/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }
}
