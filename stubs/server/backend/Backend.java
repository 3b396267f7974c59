// Stand-in for the app's own PHP/MySQL backend, which is not part of this source: a small HTTP server
// on the loopback port that R.string.site names. It keeps users, offers and settings in memory, fresh
// each start, and answers each endpoint the app calls from what the app sent before. The settings
// (version, StopApp, orderPassword, StopBuy, typeReg, points per day/video/referral, w_point, ...) have
// working defaults and may be changed by a test's own call; "down" names an endpoint that answers with an
// error, as a failing server would. The key the app sends (?value=) is not a check.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request runs through handle, which reads the form body, waits on the gate, trims the path
 * to its last segment without ".php" and passes it to the synchronized answer method, so requests
 * are answered one at a time; a null answer or a JSON or runtime exception is sent back as status
 * 404 with the body "null", and anything else as status 200 JSON. Login is checked again on every
 * call from emailLogIn and passwordLogIn, and endpoints that need a user answer success false
 * without one. Every change to a user's points goes through change, which also appends a line to
 * that user's log; pay adds a once-per-period guard, keyed by what was paid for in paidIn, for
 * daily bonuses, videos and offers. start keeps one server per process in a static field, and each
 * later call wipes users, offers and settings through reset.
 */
public class Backend {
    private static Backend running;

    public final Map<String, Object> settings = new HashMap<>();
    public final List<User> users = new ArrayList<>();
    public final Map<String, List<Offer>> offers = new HashMap<>();
    public final List<String> passwordRequests = new ArrayList<>();
    /** Held by a test, it keeps the answers back (as a slow network would) until let go. */
    public final ReentrantLock gate = new ReentrantLock();
    private HttpServer server;
    private int port;

    public static class User {
        public int id, point, referallN;
        public String fullName, email, password, tel, code_referal, country, token;
        public String CheckReferal = "false";
        public boolean vip, active = true;
        public final StringBuilder log = new StringBuilder(), orders = new StringBuilder();
        final Map<String, String> paidIn = new HashMap<>();
    }

    public static class Offer {
        public int id_offer, point, time, Pr, installs, owner;
        public String img_url, title, descreption, urlOffer, Pn, country;
        public boolean cases;
    }

    /** Starts the server on this port, or gives the running one back with its state made fresh. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            running = new Backend();
            running.port = port;
            running.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            running.server.createContext("/", running::handle);
            running.server.start();
        }
        running.reset();
        return running;
    }

    public synchronized void reset() {
        users.clear();
        passwordRequests.clear();
        for (String table : new String[]{"app", "game", "vedio", "cpa"}) {
            offers.put(table, new ArrayList<>());
        }
        settings.clear();
        settings.put("key", UUID.randomUUID().toString().substring(0, 8));
        settings.put("version", 2);
        settings.put("StopApp", true);
        settings.put("StopBuy", true);
        settings.put("typeReg", true);
        settings.put("countryUser", "All country");
        settings.put("ipCountry", "All country");
        settings.put("point_in_day", 10);
        settings.put("point_in_vedio", 5);
        settings.put("point_referall", 50);
        settings.put("w_point", 1000);
        settings.put("publish", true);
        settings.put("msg_users", "A new version is out");
        settings.put("url_update", "http://localhost:" + port + "/download.php");
        settings.put("emailAdmin", "admin@localhost");
        settings.put("fac_page", "https://www.facebook.com/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        gate.lock();
        gate.unlock();
        Object answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1).replace(".php", ""), form(body),
                    exchange.getRemoteAddress().getAddress().getHostAddress());
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The answer of one endpoint (its name without ".php"), or null where there is none. */
    public synchronized Object answer(String endpoint, Map<String, String> form, String address) throws JSONException {
        if (endpoint.equals(settings.get("down"))) {
            return null;
        }
        User user = login(form.get("emailLogIn"), form.get("passwordLogIn"));
        JSONObject out = new JSONObject().put("success", user != null);
        switch (endpoint) {
            case "send_json":
                return new JSONObject().put("dateWeb", Integer.parseInt(now("yyyyMMdd")))
                        .put("typeReg", settings.get("typeReg")).put("key", settings.get("key"))
                        .put("countryUser", settings.get("countryUser"));
            case "get_info_ip":
                return new JSONObject().put("country", settings.get("ipCountry"));
            case "login":
                return out.put("version", settings.get("version")).put("stopApp", settings.get("StopApp"));
            case "regester":
                return new JSONObject().put("success", register(form));
            case "get_data":
                return user == null ? out : data(user, out, address);
            case "send_update":
                if (user != null) {
                    boolean day = "point_day".equals(form.get("typeA"));
                    out.put("success", pay(user, form.get("typeA"), now(day ? "yyyyMMdd" : "yyyyMMddHH"),
                            Integer.parseInt(form.get("log_point")), day ? "daily bonus" : "video"));
                }
                return out;
            case "app":
            case "game":
            case "vedio":
            case "cpa":
                return list(offers.get(endpoint));
            case "update_offer":
                return out.put("success", user != null && payOffer(user, form));
            case "add_offers":
                return addOffer(user, form, out);
            case "send_referal":
                return out.put("success", user != null && referral(user, form.get("code_share_referal")));
            case "order_withdraw":
                if (user != null) {
                    int points = Integer.parseInt(form.get("point_w"));
                    boolean ok = points <= user.point && points >= (int) settings.get("w_point");
                    if (ok) {
                        change(user, -points, "withdraw order");
                        user.orders.append(form.get("orders")).append('\n');
                    }
                    out.put("success", ok);
                }
                return out;
            case "order_pass":
                boolean known = byEmail(form.get("emailSign")) != null;
                if (known) {
                    passwordRequests.add(form.get("orderPassword"));
                }
                return out.put("success", known);
            case "get_log_order":
                for (User u : users) {
                    if (String.valueOf(u.id).equals(form.get("user_id"))) {
                        return out.put("success", true).put("orders", u.orders).put("log", u.log);
                    }
                }
                return out.put("success", false);
            case "list_top_user":
                List<User> ranked = new ArrayList<>(users);
                ranked.sort((a, b) -> b.point - a.point);
                JSONArray top = new JSONArray();
                for (User u : ranked) {
                    top.put(new JSONObject().put("name_user", u.fullName).put("email_user", u.email)
                            .put("point_user", u.point).put("country_user", u.country));
                }
                return top;
            case "list_buy_points":
                return catalogue("Points", 1000, "1 $", 5000, "4 $", 10000, "7 $");
            case "list_withdraw":
                return catalogue("PayPal", 1000, "1 $", 5000, "5 $", 10000, "10 $");
            case "fcm":
                User owner = byEmail(form.get("email"));
                if (owner != null) {
                    owner.token = form.get("Token");
                }
                return out.put("success", owner != null);
            default:
                return null;
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public User byEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(String.valueOf(email))) {
                return u;
            }
        }
        return null;
    }

    User login(String email, String password) {
        User user = byEmail(email);
        return user != null && user.password.equals(password) ? user : null;
    }

    /** Adds (or takes) points and writes the change in the user's log. */
    void change(User user, int points, String why) {
        user.point += points;
        user.log.append(now("yyyy/MM/dd HH:mm")).append("  ").append(points > 0 ? "+" : "").append(points)
                .append("  ").append(why).append("  = ").append(user.point).append('\n');
    }

    /** Pays once per period: false where this user was already paid for this in the same period. */
    boolean pay(User user, String what, String period, int points, String why) {
        if (period.equals(user.paidIn.get(what))) {
            return false;
        }
        user.paidIn.put(what, period);
        change(user, points, why);
        return true;
    }

    String register(Map<String, String> form) {
        String email = form.getOrDefault("emailSign", "");
        if (byEmail(email) != null) {
            return "email_false";
        }
        if (!email.matches("[^@\\s]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
            return "domain_false";
        }
        if (form.getOrDefault("fullName", "").isEmpty() || form.getOrDefault("passwordSign", "").isEmpty()) {
            return "false";
        }
        User user = new User();
        user.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
        user.fullName = form.get("fullName");
        user.email = email;
        user.password = form.get("passwordSign");
        user.tel = form.get("tel");
        user.country = (String) settings.get("ipCountry");
        user.code_referal = Integer.toString(user.id * 7919 + 100000, 36).toUpperCase();
        users.add(user);
        return "true";
    }

    JSONObject data(User user, JSONObject out, String address) throws JSONException {
        out.put("user_id", user.id).put("fullName", user.fullName).put("emailSign", user.email)
                .put("point", user.point).put("code_referal", user.code_referal)
                .put("CheckReferal", user.CheckReferal).put("referallN", user.referallN).put("ip_adress", address)
                .put("v", settings.get("version")).put("dateWeb", Integer.parseInt(now("yyyyMMdd")))
                .put("hourWeb", Integer.parseInt(now("HH"))).put("VIP", user.vip).put("orderPassword", user.active);
        for (String name : new String[]{"point_in_day", "point_in_vedio", "point_referall", "msg_users",
                "url_update", "w_point", "emailAdmin", "fac_page", "StopApp", "StopBuy"}) {
            out.put(name, settings.get(name));
        }
        return out;
    }

    JSONArray list(List<Offer> table) throws JSONException {
        JSONArray array = new JSONArray();
        for (Offer o : table) {
            array.put(new JSONObject().put("id_offer", o.id_offer).put("img_url", o.img_url).put("title", o.title)
                    .put("descreption", o.descreption).put("point", o.point).put("time_melliseconde", o.time)
                    .put("urlOffer", o.urlOffer).put("Pn", o.Pn).put("Pr", o.Pr).put("installs", o.installs)
                    .put("country", o.country).put("cases", String.valueOf(o.cases)));
        }
        return array;
    }

    /** Pays an offer's points once a month (apps, games) or once a day (videos, CPA pages) per user. */
    boolean payOffer(User user, Map<String, String> form) {
        String td = form.get("td");
        boolean monthly = "apps".equals(td) || "games".equals(td);
        for (Offer o : offers.getOrDefault(td.substring(0, td.length() - 1), new ArrayList<>())) {
            if (String.valueOf(o.id_offer).equals(form.get("id_offer")) && o.cases && o.Pr >= o.point
                    && pay(user, td + o.id_offer, now(monthly ? "yyyyMM" : "yyyyMMdd"), o.point, td + ": " + o.title)) {
                o.installs++;
                o.Pr -= o.point;
                return true;
            }
        }
        return false;
    }

    JSONObject addOffer(User user, Map<String, String> form, JSONObject out) throws JSONException {
        List<Offer> table = offers.get(form.get("td"));
        if (user == null || table == null) {
            return out.put("success", false);
        }
        Offer o = new Offer();
        o.point = Integer.parseInt(form.get("point"));
        o.Pr = Integer.parseInt(form.get("Pr"));
        if (o.Pr > user.point || o.point < 3 || o.point > o.Pr) {
            return out.put("success", false);
        }
        int id = 0;
        for (List<Offer> t : offers.values()) {
            id += t.size();
        }
        o.id_offer = id + 1;
        o.time = Integer.parseInt(form.getOrDefault("time_melliseconde", "0"));
        o.img_url = form.get("img_url");
        o.title = form.get("title");
        o.descreption = form.get("descreption");
        o.urlOffer = form.get("urlOffer");
        o.Pn = form.getOrDefault("Pn", "");
        o.country = form.get("country");
        o.owner = user.id;
        o.cases = (boolean) settings.get("publish");
        table.add(o);
        change(user, -o.Pr, "published " + form.get("td") + ": " + o.title);
        return out.put("cases", o.cases);
    }

    /** A friend's code, not the user's own, once per user: its owner gets point_referall. */
    boolean referral(User user, String code) {
        for (User owner : users) {
            if (owner != user && owner.code_referal.equalsIgnoreCase(String.valueOf(code))
                    && !"true".equals(user.CheckReferal)) {
                user.CheckReferal = "true";
                owner.referallN++;
                change(owner, (int) settings.get("point_referall"), "referral: " + user.email);
                return true;
            }
        }
        return false;
    }

    static JSONArray catalogue(String category, Object... pointsAndPrices) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < pointsAndPrices.length; i += 2) {
            array.put(new JSONObject().put("id", i / 2 + 1).put("img", "").put("category", category)
                    .put("points", pointsAndPrices[i]).put("price", pointsAndPrices[i + 1]));
        }
        return array;
    }
}
