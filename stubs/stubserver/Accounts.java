/*
 * Stand-in server: the users, sessions, credit lines, saved cards, sales and tickets that the apps'
 * calls create, kept in memory and checked on every call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    static final class Card {
        String id, token, panMasked, holder, month, year;
    }

    static final class CreditLine {
        String id, name, countryId, startDate, endDate;
        float available;
    }

    static final class User {
        String id, name, surname, mail, password, gender, birthDate, idCity, locale, createDate, lastBuy = "";
        final List<Card> cards = new ArrayList<>();
        final List<CreditLine> credits = new ArrayList<>();
        final Set<String> promoCodesUsed = new HashSet<>();
    }

    static final class Sale {
        String id, userId, dealId, method, status = "pending", amount, currency, title;
        int quantity;
        Card cardToSave;
        String creditLineId;
        float creditUsed;
        String promoCodeId;
    }

    private int nextId = 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessionTokens = new HashMap<>();
    final Map<String, String[]> facebookTokens = new HashMap<>();
    final Map<String, Card> cardTokens = new HashMap<>();
    final Set<String> nonces = new HashSet<>();
    final Map<String, Sale> sales = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> tickets = new HashMap<>();

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    static String today(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User byMail(String mail) {
        if (mail == null) return null;
        for (User u : users.values()) {
            if (u.mail.equalsIgnoreCase(mail.trim())) return u;
        }
        return null;
    }

    /**
     * The user that an Authentication header names: a session token, "mail password",
     * "mail md5(password)" or "Basic base64(mail:password)". Null when it names nobody or the
     * password is wrong.
     */
    synchronized User authenticate(String header) {
        if (header == null || header.trim().isEmpty()) return null;
        String h = header.trim();
        if (sessionTokens.containsKey(h)) return users.get(sessionTokens.get(h));
        String mail, secret;
        if (h.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String plain = new String(Base64.getDecoder().decode(h.substring(6).trim()), "UTF-8");
                int colon = plain.indexOf(':');
                if (colon < 0) return null;
                mail = plain.substring(0, colon);
                secret = plain.substring(colon + 1);
            } catch (Exception e) {
                return null;
            }
        } else {
            int space = h.indexOf(' ');
            if (space < 0) return null;
            mail = h.substring(0, space);
            secret = h.substring(space + 1).trim();
        }
        User u = byMail(mail);
        if (u == null) return null;
        return u.password.equals(secret) || md5(u.password).equalsIgnoreCase(secret) ? u : null;
    }

    /** Registers a user; null when the mail is already registered. */
    synchronized User register(Map<String, String> f, String welcomeCredit, String countryId) {
        if (byMail(f.get("mail")) != null) return null;
        User u = new User();
        u.id = newId();
        u.mail = f.get("mail").trim();
        u.password = f.get("password");
        update(u, f);
        u.createDate = today(0);
        if (welcomeCredit != null) {
            CreditLine c = new CreditLine();
            c.id = newId();
            c.name = "Crédito de bienvenida";
            c.countryId = countryId;
            c.available = Float.parseFloat(welcomeCredit);
            c.startDate = today(0);
            c.endDate = today(90);
            u.credits.add(c);
        }
        users.put(u.id, u);
        return u;
    }

    static void update(User u, Map<String, String> f) {
        if (f.get("name") != null) u.name = f.get("name");
        if (f.get("surname") != null) u.surname = f.get("surname");
        if (f.get("gender") != null) u.gender = f.get("gender");
        if (f.get("birthDate") != null) u.birthDate = f.get("birthDate");
        if (f.get("idCity") != null) u.idCity = f.get("idCity");
    }

    synchronized String newSessionToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessionTokens.put(token, u.id);
        return token;
    }

    /** The user as the apps read it (User / ModelUser). */
    JsonObject json(User u, String countryId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("mail", u.mail);
        o.addProperty("gender", u.gender);
        o.addProperty("birthDate", u.birthDate);
        o.addProperty("idCity", u.idCity);
        o.addProperty("locale", u.locale);
        String total = String.format(Locale.ENGLISH, "%.2f", creditTotal(u, countryId));
        o.addProperty("creditAvailableTotal", total);
        o.addProperty("creditToUse", total);
        JsonArray cards = new JsonArray();
        for (Card c : u.cards) {
            JsonObject card = new JsonObject();
            card.addProperty("creditCardId", c.id);
            card.addProperty("panMasked", c.panMasked);
            card.addProperty("isDefault", c == u.cards.get(0));
            cards.add(card);
        }
        o.add("creditCards", cards);
        return o;
    }

    /** Credit lines of the user usable now, in the country (all countries when null). */
    List<CreditLine> credits(User u, String countryId) {
        List<CreditLine> out = new ArrayList<>();
        String now = today(0);
        for (CreditLine c : u.credits) {
            if ((countryId == null || countryId.equals(c.countryId)) && c.available > 0
                    && c.startDate.compareTo(now) <= 0 && c.endDate.compareTo(now) >= 0) {
                out.add(c);
            }
        }
        return out;
    }

    float creditTotal(User u, String countryId) {
        float sum = 0;
        for (CreditLine c : credits(u, countryId)) sum += c.available;
        return sum;
    }

    static JsonObject json(CreditLine c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("creditGroupName", c.name);
        o.addProperty("creditGroupDescription", c.name);
        o.addProperty("creditAvailable", String.format(Locale.ENGLISH, "%.2f", c.available));
        o.addProperty("startDate", c.startDate);
        o.addProperty("endDate", c.endDate);
        o.addProperty("idTypologyGroup", "0");
        o.addProperty("isUnrestricted", "1");
        o.addProperty("idCreditTypology", "1");
        return o;
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean dbl = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (dbl && (d *= 2) > 9) d -= 9;
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    /** Tokenises a card; null with the reason in why[0] when its data is not valid. */
    synchronized Card tokenise(String number, String holder, String month, String year, String cvc, String[] why) {
        String n = number == null ? "" : number.replaceAll("[\\s-]", "");
        if (!n.matches("\\d{12,19}") || !luhn(n)) {
            why[0] = "Número de tarjeta no válido";
            return null;
        }
        int m, y;
        try {
            m = Integer.parseInt(month.trim());
            y = Integer.parseInt(year.trim());
        } catch (Exception e) {
            why[0] = "Fecha de caducidad no válida";
            return null;
        }
        if (y < 100) y += 2000;
        String expiry = String.format(Locale.ROOT, "%04d-%02d", y, m);
        if (m < 1 || m > 12 || expiry.compareTo(today(0).substring(0, 7)) < 0) {
            why[0] = "Fecha de caducidad no válida";
            return null;
        }
        if (cvc == null || !cvc.trim().matches("\\d{3,4}")) {
            why[0] = "CVC no válido";
            return null;
        }
        if (holder == null || holder.trim().isEmpty()) {
            why[0] = "Titular no válido";
            return null;
        }
        Card c = new Card();
        c.token = "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        c.panMasked = n.substring(0, 4) + "********" + n.substring(n.length() - 4);
        c.holder = holder.trim();
        c.month = String.valueOf(m);
        c.year = String.valueOf(y);
        cardTokens.put(c.token, c);
        return c;
    }

    synchronized String newNonce() {
        String n = UUID.randomUUID().toString().replace("-", "");
        nonces.add(n);
        return n;
    }

    /** Takes a nonce the server handed out; false when unknown or already used. */
    synchronized boolean useNonce(String nonce) {
        return nonce != null && nonces.remove(nonce);
    }

    List<JsonObject> tickets(User u) {
        synchronized (tickets) {
            List<JsonObject> list = tickets.get(u.id);
            if (list == null) {
                list = new ArrayList<>();
                tickets.put(u.id, list);
            }
            return list;
        }
    }
}
