/*
 * Stand-in for the FunImpact SDK's platform backend (the HTTP API at base_url that FIMPRequest
 * calls). A small in-memory server on 127.0.0.1: it checks app_key and the client's MD5 "sign",
 * keeps devices, consents, users, access tokens, social links, roles, orders and received events,
 * and answers every call with HTTP 200 and {"status": 1|0, "message": ..., "data": ...} in the
 * shapes of com.example.funimpactsdk.model. Game settings come from /platform-settings.json on
 * the class path. Each request and each order status change is printed to System.out.
 */
package platformstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * Serves every request through one synchronized handler, so the maps and counters below are only
 * touched by one thread at a time, and the accessor methods take the same lock. A request either
 * gets a plain HTML page or has its query and JSON body merged into one parameter map, then has
 * app_key and sign checked before route picks a handler by method and path. A login, registration,
 * social login or token refresh adds an access token, which every users/me call then needs, and a
 * refresh removes the token it was given. Any refusal or RuntimeException is still sent as HTTP
 * 200 with status 0.
 */
public class PlatformServer {

    private static final String GUEST_PASSWORD = "12345678";

    private static final class User {
        String id;
        String name;
        String username;
        String email;
        String password;
        int playnow;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final String appKey;
    private final String secretKey;
    private final JsonObject settings;

    // client device_id -> device
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    // device_id -> consent
    private final Map<String, Map<String, Object>> consents = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    // device_id -> guest user_id
    private final Map<String, String> guests = new HashMap<>();
    // access token -> user_id
    private final Map<String, String> tokens = new HashMap<>();
    // "provider\nopen_id" -> user_id
    private final Map<String, String> links = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> roles = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private int nextDevice = 1;
    private int nextConsent = 1;
    private int nextUser = 1001;

    public PlatformServer(int port, String appKey, String secretKey) throws IOException {
        this.appKey = appKey;
        this.secretKey = secretKey;
        try (InputStream in = PlatformServer.class.getResourceAsStream("/platform-settings.json")) {
            if (in == null) {
                throw new IOException("platform-settings.json is not on the class path");
            }
            settings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
        System.out.println("PLATFORM listening on http://127.0.0.1:" + port() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** The port listened on (useful when constructed with port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** A copy of the order with this game_order_id (its fields and int "status"), or null. */
    public synchronized Map<String, Object> order(String gameOrderId) {
        Map<String, Object> order = orders.get(gameOrderId);
        return order == null ? null : new LinkedHashMap<>(order);
    }

    /** A copy of the role saved under this role id (the fields received, without app_key and sign), or null. */
    public synchronized Map<String, Object> role(String roleId) {
        Map<String, Object> role = roles.get(roleId);
        return role == null ? null : new LinkedHashMap<>(role);
    }

    /** Names received at POST events, oldest first. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        if (method.equals("GET") && isPage(path)) {
            System.out.println("PLATFORM GET /" + path + " -> page");
            send(ex, 200, "text/html", "<html><body><h1>" + path + "</h1><p>Page of the platform stand-in.</p></body></html>");
            return;
        }
        Map<String, Object> answer;
        try {
            Map<String, Object> p = params(ex);
            if (!appKey.equals(p.get("app_key"))) {
                answer = fail("Invalid app_key");
            } else if (!signOk(p)) {
                answer = fail("Invalid sign");
            } else {
                answer = route(method, path, p);
            }
        } catch (RuntimeException e) {
            answer = fail("Bad request: " + e);
        }
        System.out.println("PLATFORM " + method + " /" + path + " -> status " + answer.get("status") + " (" + answer.get("message") + ")");
        send(ex, 200, "application/json", gson.toJson(answer));
    }

    /** "support" and the pages the settings point at on this server. */
    private boolean isPage(String path) {
        return path.equals("support") || Arrays.stream("eula_url game_event_url game_support_url store_url feedback_url".split(" "))
                .map(this::setting).anyMatch(url -> !url.isEmpty() && URI.create(url).getPath().replaceAll("^/+|/+$", "").equals(path));
    }

    /** Query string parameters, plus the JSON object body if there is one. JSON null reads as "". */
    private Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    p.put(e.getKey(), "");
                } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    p.put(e.getKey(), v.getAsString());
                } else {
                    p.put(e.getKey(), v);
                }
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** FunImpactUtils.generateSign over every string parameter but "sign" (consent_detail is added after signing). */
    private boolean signOk(Map<String, Object> p) {
        TreeMap<String, String> signed = new TreeMap<>();
        p.forEach((key, value) -> {
            if (!key.equals("sign") && value instanceof String) {
                signed.put(key, (String) value);
            }
        });
        return sign(signed).equals(p.get("sign"));
    }

    private String sign(TreeMap<String, String> params) {
        StringBuilder message = new StringBuilder();
        params.forEach((key, value) -> message.append(key).append('=').append(value.isEmpty() ? ""
                : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20")));
        message.append(secretKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(message.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> route(String method, String path, Map<String, Object> p) {
        String[] seg = path.split("/");
        switch (method + " " + path) {
            case "GET consents": return getConsent(p);
            case "POST consents": return postConsent(p);
            case "POST devices": return postDevice(p);
            case "POST events":
                events.add(str(p, "name"));
                return ok("Event recorded", null);
            case "POST auth/guest-login": return guestLogin(p);
            case "POST auth/login": return accountLogin(p);
            case "POST users": return register(p);
            case "POST auth/refresh-token": return refreshToken(p);
            case "POST auth/social-login": return socialLogin(p);
            case "POST users/forgot-password":
                return users.values().stream().anyMatch(u -> str(p, "email").equalsIgnoreCase(u.email))
                        ? ok("A password reset email has been sent", null) : fail("Email not found");
            case "GET users/me": return withUser(p, u -> ok("User profile retrieved", Map.of("user", profile(u))));
            case "POST users/me": return withUser(p, u -> updateMe(u, p));
            case "DELETE users/me": return withUser(p, u -> {
                deleteUser(u.id);
                return ok("Account deleted", null);
            });
            case "POST users/me/bind-official": return withUser(p, u -> bindOfficial(u, p));
            case "POST roles": return saveRole(str(p, "role_id"), p);
            case "POST transactions": return createOrder(p);
            default:
                if (!(method + " " + path)
                        .matches("POST (roles|transactions|users/me/connect)/[^/]+")) {
                    throw new IllegalArgumentException("no such route");
                }
                if (seg[0].equals("roles")) {
                    return saveRole(seg[1], p);
                }
                return seg[0].equals("transactions") ? updateOrder(seg[1], p) : withUser(p, u -> connect(u, seg[3], p));
        }
    }

    private Map<String, Object> getConsent(Map<String, Object> p) {
        Map<String, Object> consent = consents.get(str(p, "device_id"));
        Map<String, Object> data = map("id", null, "is_eea", settings.get("is_eea").getAsBoolean(), "consent_given", null,
                "consent_detail", map("eea", null, "ad_personalization", null, "ad_user_data", null, "npa", null),
                "consent_version", null, "created_at", null);
        if (consent != null) {
            data.putAll(consent);
        }
        return ok("Manage Ad Consent retrieved successfully", data);
    }

    private Map<String, Object> postConsent(Map<String, Object> p) {
        Object detail = p.get("consent_detail");
        Map<String, Object> consent = map("id", nextConsent++, "consent_given", str(p, "consent_given"),
                "consent_detail", detail instanceof JsonElement ? gson.fromJson((JsonElement) detail, Map.class) : null,
                "consent_version", str(p, "consent_version"), "created_at", Instant.now().toString());
        consents.put(str(p, "device_id"), consent);
        return ok("Consent saved", consent);
    }

    private Map<String, Object> postDevice(Map<String, Object> p) {
        Map<String, Object> device = devices.computeIfAbsent(str(p, "device_id"), k -> new LinkedHashMap<>(Map.of("id", "D" + nextDevice++)));
        for (String k : "mmp_id advertise_id device_brand device_model os_version install_referrer fcm_token".split(" ")) {
            if (p.get(k) instanceof String && !str(p, k).isEmpty()) {
                device.put(k, p.get(k));
            }
        }
        Map<String, Object> game = map("default_login_playnow", settings.get("default_login_playnow").getAsInt(),
                "eula_url", setting("eula_url"), "game_event_url", setting("game_event_url"),
                "game_support_url", setting("game_support_url"), "store_url", setting("store_url"));
        return ok("Device registered", map("device_id", device.get("id"),
                "oauth_providers", gson.fromJson(settings.get("oauth_providers"), List.class),
                "in_app_events", gson.fromJson(settings.get("in_app_events"), List.class), "game", game));
    }

    private Map<String, Object> guestLogin(Map<String, Object> p) {
        User u = users.get(guests.get(str(p, "device_id")));
        if (u == null) {
            u = newUser(null, null, GUEST_PASSWORD, 1);
            u.name = "Guest" + u.id;
            u.username = "guest_" + u.id;
            guests.put(str(p, "device_id"), u.id);
        }
        return login(u, "Guest login successful");
    }

    private Map<String, Object> accountLogin(Map<String, Object> p) {
        User u = findByName(str(p, "name"));
        if (u == null || !u.password.equals(str(p, "password"))) {
            return fail("Incorrect account or password");
        }
        return login(u, "Login successful");
    }

    private Map<String, Object> register(Map<String, Object> p) {
        String name = str(p, "name");
        String email = str(p, "email");
        String password = str(p, "password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return fail("Name, email and password are required");
        }
        if (findByName(email) != null || findByName(name) != null) {
            return fail("Email already registered");
        }
        User u = newUser(name, email, password, 0);
        u.name = name;
        return login(u, "Registration successful");
    }

    private Map<String, Object> refreshToken(Map<String, Object> p) {
        String userId = tokens.remove(str(p, "access_token"));
        if (userId == null) {
            return fail("Invalid or expired access token");
        }
        return login(users.get(userId), "Token refreshed");
    }

    private Map<String, Object> socialLogin(Map<String, Object> p) {
        String provider = str(p, "provider");
        String openId = str(p, "open_id");
        if (provider.isEmpty() || openId.isEmpty()) {
            return fail("provider and open_id are required");
        }
        User u = users.get(links.get(provider + "\n" + openId));
        if (u == null) {
            u = newUser(provider + "_" + openId, null, UUID.randomUUID().toString(), 0);
            u.name = provider + "User" + u.id;
            links.put(provider + "\n" + openId, u.id);
        }
        return login(u, "Login successful");
    }

    /** POST users/me: a password change (has username), a guest upgrade (password only) or a profile update. */
    private Map<String, Object> updateMe(User u, Map<String, Object> p) {
        String email = str(p, "email");
        String password = str(p, "password");
        User owner = email.isEmpty() ? null : findByName(email);
        if (p.containsKey("password") && !u.password.equals(str(p, "current_password"))) {
            return fail("Current password is incorrect");
        }
        if (p.containsKey("password") && password.isEmpty()) {
            return fail("A new password is required");
        }
        if (p.containsKey("password") && p.containsKey("username")) {
            u.password = password;
            tokens.values().removeIf(u.id::equals);
            return ok("Password changed, please log in again", null);
        }
        if (owner != null && owner != u) {
            return fail("Email already registered");
        }
        if (p.containsKey("password")) {
            if (email.isEmpty()) {
                return fail("An email is required");
            }
            u.email = email;
            u.username = email;
            u.password = password;
            u.playnow = 0;
            return ok("Account upgraded", profile(u));
        }
        if (!str(p, "name").isEmpty()) {
            u.name = str(p, "name");
        }
        if (!email.isEmpty()) {
            u.email = email;
        }
        return ok("Profile updated", profile(u));
    }

    private Map<String, Object> bindOfficial(User u, Map<String, Object> p) {
        String username = str(p, "username");
        String password = str(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return fail("Username and password are required");
        }
        User official = findByName(username);
        // the guest becomes that official account
        if (official == null) {
            u.username = username;
            if (username.contains("@")) {
                u.email = username;
            }
            u.password = password;
            u.playnow = 0;
            return ok("Official account bound", profile(u));
        }
        if (!official.password.equals(password)) {
            return fail("Incorrect account or password");
        }
        // the guest is merged into the official account
        if (official != u) {
            for (Map<String, String> m : List.of(tokens, links, guests)) {
                m.replaceAll((k, id) -> id.equals(u.id) ? official.id : id);
            }
            users.remove(u.id);
        }
        return ok("Official account bound", profile(official));
    }

    private Map<String, Object> connect(User u, String provider, Map<String, Object> p) {
        String key = provider + "\n" + str(p, "open_id");
        if (str(p, "open_id").isEmpty()) {
            return fail("open_id is required");
        }
        String owner = links.get(key);
        if (owner != null && !owner.equals(u.id)) {
            return fail("This " + provider + " account is already linked to another user");
        }
        links.put(key, u.id);
        return ok("Account linked", profile(u));
    }

    private Map<String, Object> saveRole(String roleId, Map<String, Object> p) {
        Map<String, Object> role = roles.computeIfAbsent(roleId, k -> new LinkedHashMap<>());
        role.putAll(p);
        role.keySet().removeAll(List.of("app_key", "sign"));
        return ok("Role saved", null);
    }

    private Map<String, Object> createOrder(Map<String, Object> p) {
        String id = str(p, "game_order_id");
        if (id.isEmpty()) {
            return fail("game_order_id is required");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        for (String k : "game_order_id user_id device_id server_id customer_id customer_name extra_param product_id".split(" ")) {
            order.put(k, str(p, k));
        }
        order.put("status", 1);
        orders.put(id, order);
        System.out.println("PLATFORM order " + id + ": status 1 (created) product " + order.get("product_id"));
        return ok("Order created", map("game_order_id", id, "feedback_url", setting("feedback_url"),
                "feedback_type", settings.get("feedback_type").getAsInt()));
    }

    private Map<String, Object> updateOrder(String id, Map<String, Object> p) {
        Map<String, Object> order = orders.get(id);
        if (order == null) {
            return fail("Order not found");
        }
        Object old = order.get("status");
        int status = Integer.parseInt(str(p, "status").trim());
        order.put("status", status);
        for (String k : "order_id amount currency purchase_token".split(" ")) {
            order.put(k, str(p, k));
        }
        String word = "updated";
        if (status == 5) {
            word = "paid";
        } else if (status == 4) {
            word = "cancelled";
        }
        System.out.println("PLATFORM order " + id + ": status " + old + " -> " + status + " (" + word + ")");
        return ok("Order " + word, null);
    }

    private Map<String, Object> withUser(Map<String, Object> p, Function<User, Map<String, Object>> action) {
        User u = users.get(tokens.get(str(p, "access_token")));
        return u == null ? fail("Invalid or expired access token") : action.apply(u);
    }

    private User newUser(String username, String email, String password, int playnow) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.username = username;
        u.email = email;
        u.password = password;
        u.playnow = playnow;
        users.put(u.id, u);
        return u;
    }

    /** The user whose username or email (any case) is this name, or null. */
    private User findByName(String name) {
        return users.values().stream().filter(u -> !name.isEmpty() && (name.equals(u.username) || name.equalsIgnoreCase(u.email)))
                .findFirst().orElse(null);
    }

    private void deleteUser(String id) {
        users.remove(id);
        for (Map<String, String> m : List.of(tokens, links, guests)) {
            m.values().removeIf(id::equals);
        }
    }

    private Map<String, Object> login(User u, String message) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return ok(message, map("user_id", u.id, "access_token", token, "name", u.name, "username", u.username, "email", u.email));
    }

    private Map<String, Object> profile(User u) {
        List<Map<String, Object>> social = new ArrayList<>();
        links.forEach((key, id) -> {
            if (id.equals(u.id)) {
                String[] parts = key.split("\n", 2);
                social.add(Map.of("provider", parts[0], "open_id", parts[1]));
            }
        });
        return map("user_id", u.id, "name", u.name, "username", u.username, "email", u.email,
                "is_playnow", u.playnow, "social_accounts", social);
    }

    /** A settings URL; one starting with "/" is a page on this server. */
    private String setting(String key) {
        String value = settings.has(key) ? settings.get(key).getAsString() : "";
        return value.startsWith("/") ? "http://127.0.0.1:" + port() + value : value;
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : "";
    }

    private static Map<String, Object> ok(String message, Object data) {
        return map("status", 1, "message", message, "data", data);
    }

    /** A refusal: status 0, why, and an empty data object. */
    private static Map<String, Object> fail(String message) {
        return map("status", 0, "message", message, "data", new LinkedHashMap<>());
    }

    /** An ordered map from key, value pairs (values may be null). */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
