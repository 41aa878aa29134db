/*
 * A small working replacement of the shop's server, for tests and the start command: the signed-in side. The
 * "my account" HTML pages (login form, account page, logout, lost password, register) with a WordPress-style
 * session cookie, and the app's own dpa-mobile v2 API (membership, me, orders, addresses, password).
 */
package stub;

import static stub.ShopStubServer.error;
import static stub.ShopStubServer.esc;
import static stub.ShopStubServer.html;
import static stub.ShopStubServer.json;
import static stub.ShopStubServer.obj;
import static stub.ShopStubServer.redirect;
import static stub.ShopStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stub.ShopStubServer.Req;
import stub.ShopStubServer.Res;

final class AccountApi {
    /** WordPress's logged-in cookie; its value is "login|expiry|token|hmac" and the token names the session. */
    static final String COOKIE = "wordpress_logged_in_5d41402abc4b2a76b9719d911017c592";
    private static final List<String> PROFILE_KEYS = List.of("display_name", "first_name", "last_name");

    private final ShopStubServer shop;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Set<String> formNonces = new HashSet<>();

    /** One signed-in session: its user, the nonce for writes and the nonce of the logout link. */
    record Session(int userId, String writeNonce, String logoutNonce) {
    }

    /** A refused dpa-mobile call: HTTP status and the error code put in the body. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    AccountApi(ShopStubServer shop) {
        this.shop = shop;
    }

    void reset(JsonObject seed) {
        users.clear();
        sessions.clear();
        formNonces.clear();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("revision", 1);
            users.put(u.get("id").getAsInt(), u);
        }
    }

    // ---- sessions -----------------------------------------------------------------------------------------------

    private Session session(Req req) {
        String value = req.cookie(COOKIE);
        if (value == null) {
            return null;
        }
        String[] parts = value.replace("%7C", "|").replace("%7c", "|").split("\\|");
        // Only the login and the token are checked here. The expiry and the fourth field are
        // ignored, so an expired cookie, or one with any value in the HMAC place, still signs in.
        // WordPress's own cookie check rejects an expired cookie and one whose HMAC does not
        // match; signIn below also fills that field with random hex rather than an HMAC.
        Session s = parts.length == 4 ? sessions.get(parts[2]) : null;
        return s != null && str(users.get(s.userId()), "login").equals(parts[0]) ? s : null;
    }

    /** The signed-in user of the request, or null. */
    JsonObject user(Req req) {
        Session s = session(req);
        return s == null ? null : users.get(s.userId());
    }

    private Res signIn(JsonObject user, boolean remember) {
        String token = ShopStubServer.token(16);
        sessions.put(token, new Session(user.get("id").getAsInt(), ShopStubServer.token(5), ShopStubServer.token(5)));
        long expiry = System.currentTimeMillis() / 1000 + (remember ? 14 : 2) * 86400;
        String value = str(user, "login") + "|" + expiry + "|" + token + "|" + ShopStubServer.token(32);
        return redirect(shop.base + "my-account/")
                .header("Set-Cookie", COOKIE + "=" + value + "; Path=/; Secure; HttpOnly" + (remember ? "; Max-Age=1209600" : ""));
    }

    /** Called by checkout: a signed-in buyer earns one point per whole currency unit. */
    void orderPlaced(JsonObject user, long totalMinor) {
        if (user != null && !str(user, "points").isEmpty()) {
            user.addProperty("points", String.valueOf(Long.parseLong(str(user, "points")) + totalMinor / 100));
        }
    }

    private JsonObject findUser(String loginOrEmail) {
        for (JsonObject u : users.values()) {
            if (str(u, "login").equals(loginOrEmail) || str(u, "email").equalsIgnoreCase(loginOrEmail)) {
                return u;
            }
        }
        return null;
    }

    private String formNonce() {
        String nonce = String.valueOf(1_000_000_000L + (ShopStubServer.RANDOM.nextLong() & Long.MAX_VALUE) % 9_000_000_000L);
        formNonces.add(nonce);
        return nonce;
    }

    // ---- HTML pages ---------------------------------------------------------------------------------------------

    Res page(Req req, String path) {
        String p = path.endsWith("/") ? path : path + "/";
        Map<String, String> form = ShopStubServer.parseForm(req.body);
        if (p.equals("my-account/customer-logout/")) {
            // The _wpnonce of the logout link is not checked, unlike WooCommerce, which asks for
            // confirmation when that nonce is missing or invalid. With no session, s is null,
            // nothing is removed, and the cookie is still cleared.
            Session s = session(req);
            sessions.values().remove(s);
            return redirect(shop.base + "my-account/")
                    .header("Set-Cookie", COOKIE + "=deleted; Path=/; Secure; HttpOnly; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        if (p.equals("my-account/lost-password/")) {
            if (req.method.equals("POST") && findUser(form.getOrDefault("user_login", "").trim()) != null) {
                return html(200, "Lost password", "<div class=\"woocommerce-message\">Password reset email has been sent.</div>"
                        + "<p>A password reset email has been sent to the email address on file for your account.</p>");
            }
            return html(200, "Lost password", (req.method.equals("POST") ? notice("Invalid username or email.") : "")
                    + "<p>Lost your password? Please enter your username or email address.</p>"
                    + "<form method=\"post\" class=\"woocommerce-ResetPassword lost_reset_password\">"
                    + "<p><label for=\"user_login\">Username or email</label><input type=\"text\" name=\"user_login\" id=\"user_login\"></p>"
                    + "<input type=\"hidden\" name=\"wc_reset_password\" value=\"true\">"
                    + "<input type=\"hidden\" name=\"woocommerce-lost-password-nonce\" value=\"" + formNonce() + "\">"
                    + "<p><button type=\"submit\" value=\"Reset password\">Reset password</button></p></form>");
        }
        if (!p.equals("my-account/")) {
            return html(404, "Page not found", "<p>Nothing was found at this location.</p>");
        }
        if (req.method.equals("POST") && form.containsKey("login")) {
            String login = form.getOrDefault("username", "").trim();
            JsonObject user = findUser(login);
            // Any nonce that formNonce ever issued passes here and in the register branch. It is
            // not tied to an action, user or time, and it is never used up. WordPress nonces, in
            // contrast, are bound to an action and a user and expire. The lost-password POST above
            // does not check its nonce at all.
            if (!formNonces.contains(form.get("woocommerce-login-nonce"))) {
                return loginPage(login, "The link you followed has expired. Please try again.");
            }
            if (user == null) {
                return loginPage(login, "Unknown username. Check again or try your email address.");
            }
            // Passwords are stored and compared as plain text, whereas WordPress stores a hash and
            // checks it with wp_check_password.
            if (!str(user, "password").equals(form.get("password"))) {
                return loginPage(login, "Error: The password you entered for the username " + login + " is incorrect.");
            }
            return signIn(user, "forever".equals(form.get("rememberme")));
        }
        if (req.method.equals("POST") && form.containsKey("register")) {
            String email = form.getOrDefault("email", "").trim();
            String password = form.getOrDefault("password", "");
            if (!formNonces.contains(form.get("woocommerce-register-nonce")) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return loginPage("", "Please provide a valid email address.");
            }
            if (findUser(email) != null || findUser(email.substring(0, email.indexOf('@'))) != null) {
                return loginPage("", "An account is already registered with your email address. Please log in.");
            }
            if (password.length() < 8) {
                return loginPage("", "Please enter a password of at least 8 characters.");
            }
            int id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
            JsonObject user = obj("id", id, "login", email.substring(0, email.indexOf('@')), "password", password, "email", email,
                    "first_name", "", "last_name", "", "display_name", email.substring(0, email.indexOf('@')), "points", "0",
                    "rank", JsonNull.INSTANCE, "billing", StoreApi.address(obj("email", email)), "shipping", StoreApi.address(null), "revision", 1);
            users.put(id, user);
            return signIn(user, false);
        }
        Session s = session(req);
        return s == null ? loginPage("", null) : accountPage(s);
    }

    private static String notice(String message) {
        return "<ul class=\"woocommerce-error\" role=\"alert\"><li>" + esc(message) + "</li></ul>";
    }

    private Res loginPage(String username, String error) {
        return html(200, "My account", (error == null ? "" : notice(error))
                + "<h2>Login</h2>\n<form class=\"woocommerce-form woocommerce-form-login login\" method=\"post\">"
                + "<p><label for=\"username\">Username or email address</label>"
                + "<input type=\"text\" name=\"username\" id=\"username\" autocomplete=\"username\" value=\"" + esc(username) + "\"></p>"
                + "<p><label for=\"password\">Password</label><input type=\"password\" name=\"password\" id=\"password\"></p>"
                + "<p><label><input type=\"checkbox\" name=\"rememberme\" value=\"forever\"> Remember me</label></p>"
                + "<input type=\"hidden\" name=\"woocommerce-login-nonce\" value=\"" + formNonce() + "\">"
                + "<input type=\"hidden\" name=\"_wp_http_referer\" value=\"/my-account/\">"
                + (shop.loginCaptcha ? "<div class=\"g-recaptcha\" data-sitekey=\"stub\"></div>" : "")
                + "<p><button type=\"submit\" class=\"woocommerce-form-login__submit\" name=\"login\" value=\"Log in\">Log in</button></p>"
                + "<p><a href=\"/my-account/lost-password/\">Lost your password?</a></p></form>\n"
                + "<h2>Register</h2>\n<form method=\"post\" class=\"woocommerce-form woocommerce-form-register register\">"
                + "<p><label for=\"reg_email\">Email address</label><input type=\"email\" name=\"email\" id=\"reg_email\"></p>"
                + "<p><label for=\"reg_password\">Password</label><input type=\"password\" name=\"password\" id=\"reg_password\"></p>"
                + "<input type=\"hidden\" name=\"woocommerce-register-nonce\" value=\"" + formNonce() + "\">"
                + "<p><button type=\"submit\" name=\"register\" value=\"Register\">Register</button></p></form>");
    }

    private Res accountPage(Session s) {
        JsonObject user = users.get(s.userId());
        String logout = shop.base + "my-account/customer-logout/?_wpnonce=" + s.logoutNonce();
        StringBuilder rows = new StringBuilder();
        for (JsonObject o : ordersOf(user)) {
            rows.append("<tr><td>#").append(str(o, "number")).append("</td><td>").append(str(o, "date")).append("</td><td>")
                    .append(str(o, "status")).append("</td><td>").append(str(o, "currency")).append(' ').append(str(o, "total")).append("</td></tr>");
        }
        String name = esc(str(user, "display_name"));
        return html(200, "My account", "<nav class=\"woocommerce-MyAccount-navigation\"><ul>"
                + "<li><a href=\"/my-account/\">Dashboard</a></li><li><a href=\"" + logout + "\">Log out</a></li></ul></nav>\n"
                + "<div class=\"woocommerce-MyAccount-content\"><p>Hello <strong>" + name + "</strong> (not " + name + "? <a href=\""
                + logout + "\">Log out</a>)</p>"
                + (rows.length() == 0 ? "<p>No order has been made yet.</p>" : "<table class=\"orders\">" + rows + "</table>") + "</div>");
    }

    // ---- dpa-mobile v2 ------------------------------------------------------------------------------------------

    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : shop.orders) {
            if (o.get("customer_id").getAsInt() == user.get("id").getAsInt()) {
                mine.add(0, o);
            }
        }
        return mine;
    }

    Res mobile(Req req, String path) {
        String version = path.equals("membership") ? "0.2.1" : path.equals("password") ? "0.2.3" : "0.2.0";
        Session s = session(req);
        JsonObject body = req.json();
        int status = 200;
        JsonObject out;
        try {
            if (s == null) {
                throw new ApiError(401, path.equals("password") ? "login_required" : "dpa_mobile_login_required", "Please log in first.");
            }
            out = route(req, path, s, users.get(s.userId()), body);
        } catch (ApiError e) {
            status = e.status;
            out = obj("code", e.code, "message", e.getMessage(), "data", obj("status", e.status));
            if (path.equals("password")) {
                out.addProperty("schema", "dpa-password/1");
                out.addProperty("mutation_attempted", false);
                out.addProperty("operation_id", str(body, "operation_id"));
            }
        }
        if (s != null) {
            out.addProperty("account_id", s.userId());
        }
        out.addProperty("request_id", req.header("X-DPA-Mobile-Request-Id") == null ? "" : req.header("X-DPA-Mobile-Request-Id"));
        return json(status, out).header("Cache-Control", "no-store, no-cache, must-revalidate, max-age=0")
                .header("Pragma", "no-cache").header("X-DPA-Mobile-Version", version);
    }

    private JsonObject route(Req req, String path, Session s, JsonObject user, JsonObject body) {
        boolean post = req.method.equals("POST");
        boolean put = req.method.equals("PUT");
        if (put) {
            String nonce = req.header("X-DPA-Mobile-Write-Nonce") != null ? req.header("X-DPA-Mobile-Write-Nonce") : req.header("X-WP-Nonce");
            if (!s.writeNonce().equals(nonce)) {
                throw new ApiError(403, path.equals("password") ? "dpa_password_challenge_expired" : "dpa_mobile_invalid_nonce", "The write nonce is not valid.");
            }
        }
        if (post && path.equals("membership")) {
            JsonElement rank = JsonNull.INSTANCE;
            if (user.has("rank") && user.get("rank").isJsonObject()) {
                JsonObject r = user.getAsJsonObject("rank");
                rank = obj("id", r.get("id"), "name", r.get("name"), "badge_url", shop.base + "img/rank" + str(r, "id") + "-64.png");
            }
            return obj("schema", "dpa-membership-readonly/1", "read_only", true,
                    "points", str(user, "points").isEmpty() ? JsonNull.INSTANCE : user.get("points"), "rank", rank);
        }
        if ((post || put) && path.equals("me")) {
            if (put) {
                update(user, body, PROFILE_KEYS);
            }
            return obj("id", user.get("id"), "display_name", user.get("display_name"), "first_name", user.get("first_name"),
                    "last_name", user.get("last_name"), "email", user.get("email"), "write_nonce", s.writeNonce());
        }
        if (post && path.equals("orders")) {
            int page = body.has("page") ? body.get("page").getAsInt() : 1;
            if (page < 1) {
                throw new ApiError(400, "dpa_mobile_invalid_page", "The page must be 1 or more.");
            }
            List<JsonObject> mine = ordersOf(user);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
                JsonObject o = mine.get(i);
                list.add(obj("id", o.get("id"), "number", o.get("number"), "status", o.get("status"), "date", o.get("date"),
                        "total", o.get("total"), "currency", o.get("currency"), "item_count", o.get("item_count")));
            }
            return obj("orders", list, "page", page, "total_pages", Math.max(1, (mine.size() + 9) / 10), "total", mine.size());
        }
        if (post && path.matches("orders/[1-9][0-9]{0,9}")) {
            for (JsonObject o : ordersOf(user)) {
                if (o.get("id").getAsString().equals(path.substring(7))) {
                    JsonObject detail = o.deepCopy();
                    detail.remove("customer_id");
                    detail.remove("billing_address");
                    detail.remove("item_count");
                    return detail;
                }
            }
            throw new ApiError(404, "dpa_mobile_order_not_found", "No such order.");
        }
        if ((post && path.equals("addresses")) || (put && path.matches("addresses/(billing|shipping)"))) {
            if (put) {
                List<String> keys = new ArrayList<>(StoreApi.ADDRESS_KEYS);
                if (path.endsWith("shipping")) {
                    keys.remove("email");
                }
                update(user.getAsJsonObject(path.substring(10)), body, keys);
            }
            return obj("billing", user.getAsJsonObject("billing").deepCopy(), "shipping", user.getAsJsonObject("shipping").deepCopy(),
                    "write_nonce", s.writeNonce());
        }
        if ((post || put) && path.equals("password")) {
            int revision = user.get("revision").getAsInt();
            if (post) {
                return obj("schema", "dpa-password/1", "code", "dpa_password_ready", "mutation_attempted", false,
                        "base_revision", revision, "write_nonce", s.writeNonce());
            }
            if (!body.keySet().equals(Set.of("current_password", "new_password", "operation_id"))) {
                throw new ApiError(400, "dpa_password_invalid", "The request is not valid.");
            }
            if (!str(user, "password").equals(str(body, "current_password"))) {
                throw new ApiError(400, "dpa_password_current_invalid", "The current password is not correct.");
            }
            String next = str(body, "new_password");
            if (next.length() < 8 || next.equals(str(user, "password"))) {
                throw new ApiError(400, "dpa_password_policy", "The new password must have 8 characters or more and differ from the old one.");
            }
            user.addProperty("password", next);
            user.addProperty("revision", revision + 1);
            sessions.values().removeIf(x -> x.userId() == s.userId());
            return obj("schema", "dpa-password/1", "code", "dpa_password_changed", "mutation_attempted", true, "reauthenticate", true,
                    "operation_id", str(body, "operation_id"), "base_revision", revision);
        }
        throw new ApiError(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    /** Writes a flat object of strings into target; only the allowed keys, at most 190 characters each. */
    private static void update(JsonObject target, JsonObject body, List<String> allowed) {
        if (body.size() == 0) {
            throw new ApiError(400, "dpa_mobile_invalid_field", "Nothing to save.");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            JsonElement v = e.getValue();
            if (!allowed.contains(e.getKey()) || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString() || v.getAsString().length() > 190) {
                throw new ApiError(400, "dpa_mobile_invalid_field", "The field " + e.getKey() + " is not valid.");
            }
        }
        if (body.has("country") && !body.get("country").getAsString().matches("[A-Z]{2}")) {
            throw new ApiError(400, "dpa_mobile_invalid_field", "The country is not valid.");
        }
        body.entrySet().forEach(e -> target.addProperty(e.getKey(), e.getValue().getAsString().trim()));
    }
}
