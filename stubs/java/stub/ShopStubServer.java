/*
 * A small working replacement of the shop's server, for tests and the start command.
 * It serves https://shop.example/ (bound to 127.0.0.1, port 443 or -Dstub.port) with real in-memory state:
 * the Store API (StoreApi), the "my account" HTML pages and the dpa-mobile v2 API (AccountApi), the terms page,
 * the update manifest with its APK, and product images. Seed data: class-path resource /stub/seed.json.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopStubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    private static ShopStubServer running;

    final int port;
    final String base;
    final StoreApi store = new StoreApi(this);
    final AccountApi account = new AccountApi(this);
    JsonObject seed;
    JsonObject currency;
    JsonObject appUpdate;
    final List<JsonObject> orders = new ArrayList<>();
    int nextOrderId;
    private final Map<String, byte[]> images = new HashMap<>();
    /** Test switches (reset clears them): the login form carries a reCAPTCHA; connections are dropped unanswered. */
    public volatile boolean loginCaptcha, offline;
    private HttpsServer server;

    private ShopStubServer(int port) {
        this.port = port;
        this.base = port == 443 ? "https://shop.example/" : "https://shop.example:" + port + "/";
        reset();
    }

    /** Starts the server once per JVM and returns the running instance. */
    public static synchronized ShopStubServer startOnce() {
        if (running == null) {
            ShopStubServer stub = new ShopStubServer(Integer.getInteger("stub.port", 443));
            try {
                stub.start();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start on port " + stub.port, e);
            }
            running = stub;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        ShopStubServer stub = startOnce();
        System.out.println("shop stub serving " + stub.base + " on 127.0.0.1:" + stub.port);
        Thread.currentThread().join();
    }

    /** Restores the seed state: catalogue, stock, carts, orders, users, sessions and the update manifest. */
    public synchronized void reset() {
        try (InputStream in = ShopStubServer.class.getResourceAsStream("/stub/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /stub/seed.json is missing");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        currency = seed.getAsJsonObject("currency");
        appUpdate = seed.getAsJsonObject("app_update").deepCopy();
        orders.clear();
        nextOrderId = seed.get("next_order_id").getAsInt();
        store.reset(seed);
        account.reset(seed);
        loginCaptcha = false;
        offline = false;
    }

    /** Sets the update manifest, so a test can make an update optional (code above) or required (min above). */
    public synchronized void setAppUpdate(int versionCode, String versionName, int minVersionCode) {
        appUpdate = obj("version_code", versionCode, "version_name", versionName, "min_version_code", minVersionCode);
    }

    public String baseUrl() {
        return base;
    }

    private void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(System.getProperty("test.net.dir", "."), "server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        Res res;
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                res = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = error(500, "internal_error", String.valueOf(e));
        }
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", res.type);
        for (String[] h : res.headers) {
            headers.add(h[0], h[1]);
        }
        boolean empty = res.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(res.body);
            }
        }
        exchange.close();
    }

    private Res route(Req req) {
        String p = req.path;
        if (p.startsWith("wp-json/wc/store/v1/")) {
            return store.handle(req, p.substring("wp-json/wc/store/v1/".length()));
        }
        if (p.equals("wp-json/dpa-mobile/v2/app-update")) {
            JsonObject manifest = appUpdate.deepCopy();
            manifest.addProperty("apk_url", base + "app/shop-" + manifest.get("version_name").getAsString() + ".apk");
            return json(200, manifest);
        }
        if (p.startsWith("wp-json/dpa-mobile/v2/")) {
            return account.mobile(req, p.substring("wp-json/dpa-mobile/v2/".length()));
        }
        if (p.equals("wp-json/wp/v2/pages/855")) {
            JsonObject page = obj("id", 855, "title", obj("rendered", "Terms and conditions"),
                    "content", obj("rendered", seed.get("terms_html").getAsString(), "protected", false));
            String fields = req.query.get("_fields");
            if (fields != null) {
                JsonObject picked = new JsonObject();
                for (String f : fields.split(",")) {
                    if (page.has(f)) {
                        picked.add(f, page.get(f));
                    }
                }
                page = picked;
            }
            return json(200, page);
        }
        if (p.startsWith("my-account")) {
            return account.page(req, p);
        }
        if (p.matches("img/[a-z0-9-]+-[0-9]{1,4}\\.png")) {
            return new Res(200, "image/png", image(p));
        }
        if (p.matches("app/shop-[^/]+\\.apk")) {
            return new Res(200, "application/vnd.android.package-archive", ("PK\u0003\u0004 stub apk " + p).getBytes(StandardCharsets.UTF_8));
        }
        if (p.isEmpty() || p.startsWith("product/")) {
            return store.htmlPage(p);
        }
        return html(404, "Page not found", "<p>Nothing was found at this location.</p>");
    }

    /** A solid-colour square PNG; the colour comes from the name, the size from the number before ".png". */
    private byte[] image(String path) {
        return images.computeIfAbsent(path, key -> {
            String name = key.substring(4, key.lastIndexOf('-'));
            int size = Math.max(16, Math.min(1024, Integer.parseInt(key.substring(key.lastIndexOf('-') + 1, key.length() - 4))));
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[size * size];
            Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            img.setRGB(0, 0, size, size, pixels, 0, size);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- money --------------------------------------------------------------------------------------------------

    /** Adds the currency_* keys of the Store API to an object and returns it. */
    JsonObject withCurrency(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : currency.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Minor units as a decimal string, "1999" → "19.99". */
    static String decimal(long minor) {
        return String.format("%d.%02d", minor / 100, Math.abs(minor % 100));
    }

    // ---- requests and responses ---------------------------------------------------------------------------------

    /** One request: method, path without the leading slash, decoded query, body text, headers. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        final Headers headers;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().substring(1);
            query = parseForm(exchange.getRequestURI().getRawQuery());
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            headers = exchange.getRequestHeaders();
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as a JSON object; an empty or broken body gives an empty object. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The value of the first cookie whose name starts with prefix, or null. */
        String cookie(String prefix) {
            List<String> all = headers.get("Cookie");
            if (all == null) {
                return null;
            }
            for (String line : all) {
                for (String part : line.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].startsWith(prefix)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Res header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The WordPress REST error shape. */
    static Res error(int status, String code, String message) {
        return json(status, obj("code", code, "message", message, "data", obj("status", status)));
    }

    static Res redirect(String location) {
        return new Res(302, "text/html; charset=UTF-8", new byte[0]).header("Location", location);
    }

    static Res html(int status, String title, String content) {
        String page = "<!DOCTYPE html>\n<html lang=\"en\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + " – Shop</title></head>\n"
                + "<body><header><a href=\"/\">Shop</a></header>\n<main><h1>" + esc(title) + "</h1>\n" + content + "\n</main></body></html>\n";
        return new Res(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- JSON helpers -------------------------------------------------------------------------------------------

    /** An object from key, value pairs; values may be String, Number, Boolean or JsonElement. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement e) {
            return e;
        }
        if (v instanceof String s) {
            return new JsonPrimitive(s);
        }
        if (v instanceof Number n) {
            return new JsonPrimitive(n);
        }
        if (v instanceof Boolean b) {
            return new JsonPrimitive(b);
        }
        return JsonNull.INSTANCE;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(el(item));
        }
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
