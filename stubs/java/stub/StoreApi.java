/*
 * A small working replacement of the shop's server, for tests and the start command: the WooCommerce Store API part
 * (wp-json/wc/store/v1/: products, categories, carts per Cart-Token, coupons, shipping rates, checkout) and the
 * plain product pages the WebView opens.
 */
package stub;

import static stub.ShopStubServer.arr;
import static stub.ShopStubServer.decimal;
import static stub.ShopStubServer.error;
import static stub.ShopStubServer.esc;
import static stub.ShopStubServer.json;
import static stub.ShopStubServer.obj;
import static stub.ShopStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import stub.ShopStubServer.Req;
import stub.ShopStubServer.Res;

final class StoreApi {
    static final List<String> ADDRESS_KEYS = List.of("first_name", "last_name", "company", "address_1", "address_2",
            "city", "state", "postcode", "country", "phone", "email");
    static final String CART_COOKIE = "wp_woocommerce_session_5d41402abc4b2a76b9719d911017c592";

    private final ShopStubServer shop;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();
    private final Map<Integer, Integer> sales = new HashMap<>();
    private final Map<String, Integer> brands = new LinkedHashMap<>();
    private final Map<String, Cart> carts = new HashMap<>();
    private JsonObject seed;

    /** One cart, found by its Cart-Token. */
    static final class Cart {
        final String token = ShopStubServer.token(16);
        final Map<String, Line> lines = new LinkedHashMap<>();
        final List<String> coupons = new ArrayList<>();
        final JsonObject billing = address(null);
        final JsonObject shipping = address(null);
        String rateId = "";
    }

    /** One cart line: a product, the chosen variation (or null) and a quantity. */
    static final class Line {
        String key;
        JsonObject product;
        JsonObject variation;
        int quantity;
    }

    StoreApi(ShopStubServer shop) {
        this.shop = shop;
    }

    void reset(JsonObject seed) {
        this.seed = seed;
        products.clear();
        categories.clear();
        stock.clear();
        sales.clear();
        brands.clear();
        carts.clear();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            int id = p.get("id").getAsInt();
            products.put(id, p);
            stock.put(id, p.get("stock").getAsInt());
            sales.put(id, p.get("sales").getAsInt());
            brands.putIfAbsent(str(p, "brand"), 901 + brands.size());
        }
    }

    static JsonObject address(JsonObject from) {
        JsonObject a = new JsonObject();
        for (String key : ADDRESS_KEYS) {
            a.addProperty(key, str(from, key));
        }
        return a;
    }

    Res handle(Req req, String sub) {
        boolean get = req.method.equals("GET");
        if (get && sub.equals("products")) {
            return listProducts(req);
        }
        if (get && sub.equals("products/categories")) {
            return listCategories(req);
        }
        if (get && sub.matches("products/-?[0-9]{1,9}")) {
            JsonObject p = products.get(Integer.parseInt(sub.substring(9)));
            return p == null ? error(404, "woocommerce_rest_product_invalid_id", "Invalid product ID.") : json(200, product(p));
        }
        if (sub.equals("cart") || sub.startsWith("cart/") || sub.equals("checkout")) {
            // As WooCommerce: the Cart-Token header first, then the session cookie, else a new cart with both.
            Cart cart = carts.get(req.header("Cart-Token"));
            cart = cart != null ? cart : carts.get(req.cookie(CART_COOKIE));
            if (cart == null) {
                cart = new Cart();
                carts.put(cart.token, cart);
                return cartRoute(req, sub, cart).header("Cart-Token", cart.token)
                        .header("Set-Cookie", CART_COOKIE + "=" + cart.token + "; Path=/; Secure; HttpOnly");
            }
            return cartRoute(req, sub, cart).header("Cart-Token", cart.token);
        }
        return error(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    // ---- catalogue ----------------------------------------------------------------------------------------------

    private Res listProducts(Req req) {
        List<JsonObject> found = new ArrayList<>();
        String category = req.query.getOrDefault("category", "");
        String search = req.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        for (JsonObject p : products.values()) {
            boolean inCategory = category.isEmpty();
            for (String c : category.split(",")) {
                inCategory |= !c.isEmpty() && inCategory(p, c.trim());
            }
            String text = (str(p, "name") + " " + str(p, "short") + " " + str(p, "description")).toLowerCase(Locale.ROOT);
            if (inCategory && (search.isEmpty() || text.contains(search))) {
                found.add(p);
            }
        }
        String orderBy = req.query.getOrDefault("orderby", "date");
        Comparator<JsonObject> order = switch (orderBy) {
            case "price" -> Comparator.comparingInt(p -> p.get("price").getAsInt());
            case "popularity" -> Comparator.comparingInt(p -> sales.get(p.get("id").getAsInt()));
            case "title" -> Comparator.comparing(p -> str(p, "name"));
            default -> Comparator.comparingInt(p -> p.get("id").getAsInt());
        };
        boolean asc = req.query.getOrDefault("order", orderBy.equals("title") ? "asc" : "desc").equals("asc");
        found.sort(asc ? order : order.reversed());
        return page(req, found, this::product);
    }

    private Res listCategories(Req req) {
        List<JsonObject> found = new ArrayList<>();
        String parent = req.query.get("parent");
        for (JsonObject c : categories.values()) {
            if (parent == null || c.get("parent").getAsString().equals(parent)) {
                found.add(c);
            }
        }
        return page(req, found, this::category);
    }

    /** One page of a list, with WordPress's X-WP-Total and X-WP-TotalPages headers. */
    private Res page(Req req, List<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> shape) {
        int perPage = Math.max(1, Math.min(100, intParam(req.query.get("per_page"), 10)));
        int page = Math.max(1, intParam(req.query.get("page"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            out.add(shape.apply(all.get(i)));
        }
        int pages = (all.size() + perPage - 1) / perPage;
        return json(200, out).header("X-WP-Total", String.valueOf(all.size())).header("X-WP-TotalPages", String.valueOf(pages));
    }

    private static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True when the product sits in the category (id or slug) or one of its descendants. */
    private boolean inCategory(JsonObject product, String idOrSlug) {
        for (JsonElement e : product.getAsJsonArray("categories")) {
            for (JsonObject c = categories.get(e.getAsInt()); c != null; c = categories.get(c.get("parent").getAsInt())) {
                if (c.get("id").getAsString().equals(idOrSlug) || str(c, "slug").equals(idOrSlug)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject category(JsonObject c) {
        int count = 0;
        for (JsonObject p : products.values()) {
            count += inCategory(p, c.get("id").getAsString()) ? 1 : 0;
        }
        return obj("id", c.get("id"), "name", c.get("name"), "slug", c.get("slug"), "description", c.get("description"),
                "parent", c.get("parent"), "count", count, "review_count", 0,
                "permalink", shop.base + "product-category/" + str(c, "slug") + "/");
    }

    private String permalink(JsonObject p) {
        return shop.base + "product/" + str(p, "slug") + "/";
    }

    private JsonObject image(JsonObject p) {
        String img = shop.base + "img/p" + p.get("id").getAsString() + "-";
        return obj("id", 5000 + p.get("id").getAsInt(), "src", img + "600.png", "thumbnail", img + "300.png",
                "srcset", img + "300.png 300w, " + img + "600.png 600w, " + img + "1024.png 1024w",
                "thumbnail_srcset", img + "150.png 150w, " + img + "300.png 300w",
                "sizes", "(max-width: 600px) 100vw, 600px", "name", str(p, "slug") + ".png", "alt", str(p, "name"));
    }

    private JsonObject prices(JsonObject p) {
        String price = p.get("price").getAsString();
        String regular = p.has("regular_price") ? p.get("regular_price").getAsString() : price;
        return shop.withCurrency(obj("price", price, "regular_price", regular, "sale_price", price));
    }

    JsonObject product(JsonObject p) {
        int id = p.get("id").getAsInt();
        int left = stock.get(id);
        boolean variable = p.has("variations");
        JsonArray cats = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("categories")) {
            JsonObject c = categories.get(e.getAsInt());
            cats.add(obj("id", c.get("id"), "name", c.get("name"), "slug", c.get("slug"),
                    "link", shop.base + "product-category/" + str(c, "slug") + "/"));
        }
        String brand = str(p, "brand");
        JsonObject brandJson = obj("id", brands.get(brand), "name", brand, "slug", brand.toLowerCase(Locale.ROOT).replace(' ', '-'),
                "link", shop.base + "brand/" + brand.toLowerCase(Locale.ROOT).replace(' ', '-') + "/");
        JsonArray attributes = new JsonArray();
        JsonArray variations = new JsonArray();
        if (variable) {
            for (JsonElement e : p.getAsJsonArray("attributes")) {
                JsonObject a = e.getAsJsonObject();
                JsonArray terms = new JsonArray();
                for (JsonElement t : a.getAsJsonArray("terms")) {
                    terms.add(obj("id", a.get("id").getAsInt() * 100 + terms.size() + 1, "name", t.getAsJsonArray().get(0), "slug", t.getAsJsonArray().get(1), "default", false));
                }
                attributes.add(obj("id", a.get("id"), "name", a.get("name"), "taxonomy", a.get("taxonomy"), "has_variations", true, "terms", terms));
            }
            for (JsonElement e : p.getAsJsonArray("variations")) {
                JsonArray pairs = new JsonArray();
                e.getAsJsonObject().getAsJsonObject("attributes").entrySet()
                        .forEach(x -> pairs.add(obj("name", attributeName(p, x.getKey()), "value", x.getValue())));
                variations.add(obj("id", e.getAsJsonObject().get("id"), "attributes", pairs));
            }
        }
        boolean simpleAdd = !variable && left > 0;
        JsonObject prices = prices(p);
        boolean onSale = !prices.get("price").equals(prices.get("regular_price"));
        // Ratings and review counts are fixed at zero, tags are always empty and is_purchasable is
        // always true in this stub, whereas WooCommerce reports each product's own reviews, tags
        // and purchasability settings.
        return obj("id", id, "name", p.get("name"), "slug", p.get("slug"), "parent", 0, "type", variable ? "variable" : "simple",
                "variation", "", "permalink", permalink(p), "sku", "SKU-" + id, "short_description", p.get("short"),
                "description", p.get("description"), "on_sale", onSale, "prices", prices,
                "price_html", "<span class=\"amount\">" + str(shop.currency, "currency_prefix") + decimal(p.get("price").getAsInt()) + "</span>",
                "average_rating", "0", "review_count", 0, "images", arr(List.of(image(p))), "categories", cats,
                "tags", new JsonArray(), "brands", arr(List.of(brandJson)), "attributes", attributes, "variations", variations,
                "has_options", variable, "is_purchasable", true, "is_in_stock", left > 0, "is_on_backorder", false,
                "sold_individually", false,
                "stock_availability", obj("text", left > 0 ? left + " in stock" : "Out of stock", "class", left > 0 ? "in-stock" : "out-of-stock"),
                "add_to_cart", obj("text", variable ? "Select options" : left > 0 ? "Add to cart" : "Read more",
                        "description", (variable ? "Select options for “" : "Add to cart: “") + str(p, "name") + "”",
                        "url", simpleAdd ? shop.base + "?add-to-cart=" + id : permalink(p), "single_text", "Add to cart",
                        "minimum", 1, "maximum", Math.max(1, left), "multiple_of", 1),
                "extensions", new JsonObject());
    }

    private static String attributeName(JsonObject p, String taxonomy) {
        for (JsonElement e : p.getAsJsonArray("attributes")) {
            if (str(e.getAsJsonObject(), "taxonomy").equals(taxonomy)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        return taxonomy;
    }

    private static String termName(JsonObject p, String taxonomy, String slug) {
        for (JsonElement e : p.getAsJsonArray("attributes")) {
            if (str(e.getAsJsonObject(), "taxonomy").equals(taxonomy)) {
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("terms")) {
                    if (t.getAsJsonArray().get(1).getAsString().equals(slug)) {
                        return t.getAsJsonArray().get(0).getAsString();
                    }
                }
            }
        }
        return slug;
    }

    // ---- cart ---------------------------------------------------------------------------------------------------

    private Res cartRoute(Req req, String sub, Cart cart) {
        String m = req.method;
        JsonObject body = req.json();
        if (m.equals("GET") && sub.equals("cart")) {
            return json(200, cartJson(cart));
        }
        if (m.equals("POST") && sub.equals("cart/add-item")) {
            return addItem(req, cart);
        }
        if (sub.startsWith("cart/items/")) {
            Line line = cart.lines.get(sub.substring("cart/items/".length()));
            if (line == null) {
                return error(404, "woocommerce_rest_cart_invalid_key", "Cart item does not exist.");
            }
            if (m.equals("DELETE")) {
                cart.lines.remove(line.key);
                return new Res(204, "application/json; charset=UTF-8", new byte[0]);
            }
            if (m.equals("PUT") || m.equals("POST")) {
                int quantity = intParam(req.query.getOrDefault("quantity", str(body, "quantity")), -1);
                int max = stock.get(line.product.get("id").getAsInt());
                if (quantity < 1 || quantity > max) {
                    return error(400, "woocommerce_rest_cart_invalid_quantity", "The quantity must be between 1 and " + max + ".");
                }
                line.quantity = quantity;
                return json(200, item(line, cart));
            }
        }
        if (m.equals("POST") && sub.equals("cart/update-customer")) {
            for (String part : List.of("billing_address", "shipping_address")) {
                JsonObject given = body.getAsJsonObject(part);
                JsonObject target = part.startsWith("billing") ? cart.billing : cart.shipping;
                if (given != null) {
                    given.entrySet().stream().filter(e -> ADDRESS_KEYS.contains(e.getKey()) && e.getValue().isJsonPrimitive())
                            .forEach(e -> target.addProperty(e.getKey(), e.getValue().getAsString().trim()));
                }
            }
            if (!str(cart.shipping, "country").isEmpty() && !str(cart.shipping, "country").matches("[A-Z]{2}")) {
                return error(400, "woocommerce_rest_invalid_address", "Invalid country code.");
            }
            return json(200, cartJson(cart));
        }
        if (m.equals("POST") && sub.equals("cart/select-shipping-rate")) {
            String rate = str(body, "rate_id");
            // This stub only ever builds one shipping package, with id 0, so any other package_id
            // is refused, whereas WooCommerce can split a cart into several packages, each with
            // its own rates.
            boolean known = rates(cart).stream().anyMatch(r -> str(r, "rate_id").equals(rate));
            if (!known || !str(body, "package_id").equals("0")) {
                return error(400, "woocommerce_rest_cart_invalid_rate", "Invalid shipping rate.");
            }
            cart.rateId = rate;
            return json(200, cartJson(cart));
        }
        if (m.equals("POST") && (sub.equals("cart/apply-coupon") || sub.equals("cart/remove-coupon"))) {
            String code = (body.has("code") ? str(body, "code") : req.query.getOrDefault("code", "")).trim().toLowerCase(Locale.ROOT);
            boolean applied = cart.coupons.contains(code);
            if (sub.endsWith("remove-coupon")) {
                if (!applied) {
                    return error(400, "woocommerce_rest_cart_coupon_invalid_code", "Coupon cannot be removed because it is not already applied to the cart.");
                }
                cart.coupons.remove(code);
            } else if (coupon(code) == null) {
                return error(400, "woocommerce_rest_cart_coupon_error", "Coupon \"" + code + "\" does not exist!");
            } else if (applied) {
                return error(400, "woocommerce_rest_cart_coupon_error", "Coupon code \"" + code + "\" already applied!");
            } else {
                cart.coupons.add(code);
            }
            return json(200, cartJson(cart));
        }
        if (m.equals("POST") && sub.equals("checkout")) {
            return checkout(req, body, cart);
        }
        return error(404, "rest_no_route", "No route was found matching the URL and request method.");
    }

    private Res addItem(Req req, Cart cart) {
        JsonObject p = products.get(intParam(req.query.get("id"), 0));
        int quantity = intParam(req.query.get("quantity"), 1);
        if (p == null) {
            return error(400, "woocommerce_rest_cart_invalid_product", "This product cannot be added to the cart.");
        }
        JsonObject variation = null;
        if (p.has("variations")) {
            Map<String, String> chosen = new HashMap<>();
            for (JsonElement e : p.getAsJsonArray("attributes")) {
                JsonObject a = e.getAsJsonObject();
                for (int i = 0; req.query.containsKey("variation[" + i + "][attribute]"); i++) {
                    String name = req.query.get("variation[" + i + "][attribute]").replaceFirst("^attribute_", "");
                    String value = req.query.getOrDefault("variation[" + i + "][value]", "");
                    if (name.equalsIgnoreCase(str(a, "taxonomy")) || name.equalsIgnoreCase(str(a, "name"))) {
                        for (JsonElement t : a.getAsJsonArray("terms")) {
                            JsonArray term = t.getAsJsonArray();
                            if (value.equalsIgnoreCase(term.get(1).getAsString()) || value.equalsIgnoreCase(term.get(0).getAsString())) {
                                chosen.put(str(a, "taxonomy"), term.get(1).getAsString());
                            }
                        }
                    }
                }
            }
            for (JsonElement e : p.getAsJsonArray("variations")) {
                Map<String, String> wants = new HashMap<>();
                e.getAsJsonObject().getAsJsonObject("attributes").entrySet().forEach(x -> wants.put(x.getKey(), x.getValue().getAsString()));
                if (wants.equals(chosen)) {
                    variation = e.getAsJsonObject();
                }
            }
            if (variation == null) {
                return error(400, "woocommerce_rest_variation_id_from_variation_data", "No matching variation found for the chosen options.");
            }
        }
        int left = stock.get(p.get("id").getAsInt());
        String key = md5(p.get("id") + "/" + (variation == null ? "" : variation.get("id")));
        Line line = cart.lines.get(key);
        int total = quantity + (line == null ? 0 : line.quantity);
        if (left <= 0) {
            return error(400, "woocommerce_rest_product_out_of_stock", "You cannot add “" + str(p, "name") + "” to the cart because the product is out of stock.");
        }
        if (quantity < 1 || total > left) {
            return error(400, "woocommerce_rest_product_partially_out_of_stock", "You cannot add that amount of “" + str(p, "name") + "” to the cart; " + left + " in stock.");
        }
        if (line == null) {
            line = new Line();
            line.key = key;
            line.product = p;
            line.variation = variation;
            cart.lines.put(key, line);
        }
        line.quantity = total;
        return json(201, cartJson(cart));
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject coupon(String code) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private long subtotal(Line line) {
        return (long) line.product.get("price").getAsInt() * line.quantity;
    }

    /** The discount of every applied coupon on one line subtotal. */
    private long discount(Cart cart, long subtotal) {
        long off = 0;
        for (String code : cart.coupons) {
            off += couponOff(code, subtotal);
        }
        return Math.min(off, subtotal);
    }

    /**
     * Any coupon whose type is not "percent" takes its full amount off each line separately,
     * capped at that line's subtotal. WooCommerce's fixed-cart coupons instead spread one amount
     * over the whole cart.
     */
    private long couponOff(String code, long subtotal) {
        JsonObject c = coupon(code);
        return str(c, "type").equals("percent") ? subtotal * c.get("amount").getAsInt() / 100 : Math.min(subtotal, c.get("amount").getAsLong());
    }

    /** Shipping rates for the cart's shipping country; none before an address is known or while the cart is empty. */
    private List<JsonObject> rates(Cart cart) {
        List<JsonObject> out = new ArrayList<>();
        String country = str(cart.shipping, "country");
        if (cart.lines.isEmpty() || country.isEmpty()) {
            return out;
        }
        JsonObject table = seed.getAsJsonObject("shipping");
        for (JsonElement e : table.getAsJsonArray(table.has(country) ? country : "*")) {
            out.add(e.getAsJsonObject());
        }
        if (out.stream().noneMatch(r -> str(r, "rate_id").equals(cart.rateId))) {
            cart.rateId = str(out.get(0), "rate_id");
        }
        return out;
    }

    private long shippingTotal(Cart cart) {
        return rates(cart).stream().filter(r -> str(r, "rate_id").equals(cart.rateId)).mapToLong(r -> r.get("price").getAsLong()).sum();
    }

    private String lineName(Line line) {
        if (line.variation == null) {
            return str(line.product, "name");
        }
        List<String> names = new ArrayList<>();
        line.variation.getAsJsonObject("attributes").entrySet()
                .forEach(x -> names.add(termName(line.product, x.getKey(), x.getValue().getAsString())));
        return str(line.product, "name") + " - " + String.join(", ", names);
    }

    private JsonObject item(Line line, Cart cart) {
        long sub = subtotal(line);
        JsonArray variation = new JsonArray();
        if (line.variation != null) {
            line.variation.getAsJsonObject("attributes").entrySet().forEach(x -> variation.add(obj("raw_attribute", "attribute_" + x.getKey(),
                    "attribute", attributeName(line.product, x.getKey()), "value", termName(line.product, x.getKey(), x.getValue().getAsString()))));
        }
        int id = (line.variation == null ? line.product : line.variation).get("id").getAsInt();
        int left = stock.get(line.product.get("id").getAsInt());
        return obj("key", line.key, "id", id, "type", line.variation == null ? "simple" : "variation", "quantity", line.quantity,
                "quantity_limits", obj("minimum", 1, "maximum", Math.max(1, left), "multiple_of", 1, "editable", true),
                "name", line.product.get("name"), "short_description", line.product.get("short"), "description", line.product.get("description"),
                "sku", "SKU-" + id, "permalink", permalink(line.product), "images", arr(List.of(image(line.product))),
                "variation", variation, "item_data", new JsonArray(), "prices", prices(line.product),
                "totals", shop.withCurrency(obj("line_subtotal", String.valueOf(sub), "line_subtotal_tax", "0",
                        "line_total", String.valueOf(sub - discount(cart, sub)), "line_total_tax", "0")),
                "catalog_visibility", "visible", "extensions", new JsonObject());
    }

    /**
     * Every tax field is a fixed "0", and fees, cross-sells and item weight are always empty or
     * zero in this stub, whereas WooCommerce works out taxes from the store's tax settings and
     * fills in the other fields.
     */
    JsonObject cartJson(Cart cart) {
        JsonArray items = new JsonArray();
        JsonArray errors = new JsonArray();
        JsonArray packageItems = new JsonArray();
        long itemsTotal = 0;
        long discountTotal = 0;
        int count = 0;
        for (Line line : cart.lines.values()) {
            items.add(item(line, cart));
            itemsTotal += subtotal(line);
            discountTotal += discount(cart, subtotal(line));
            count += line.quantity;
            packageItems.add(obj("key", line.key, "name", lineName(line), "quantity", line.quantity));
            if (line.quantity > stock.get(line.product.get("id").getAsInt())) {
                errors.add(obj("code", "woocommerce_rest_product_out_of_stock", "message", "There is not enough “" + str(line.product, "name") + "” in stock."));
            }
        }
        JsonArray coupons = new JsonArray();
        for (String code : cart.coupons) {
            long off = 0;
            for (Line line : cart.lines.values()) {
                off += couponOff(code, subtotal(line));
            }
            coupons.add(obj("code", code, "discount_type", str(coupon(code), "type"),
                    "totals", shop.withCurrency(obj("total_discount", String.valueOf(off), "total_discount_tax", "0"))));
        }
        JsonArray packages = new JsonArray();
        List<JsonObject> rates = rates(cart);
        if (!rates.isEmpty()) {
            JsonArray rateJson = new JsonArray();
            for (JsonObject r : rates) {
                String rateId = str(r, "rate_id");
                rateJson.add(shop.withCurrency(obj("rate_id", rateId, "name", r.get("name"), "description", "", "delivery_time", "",
                        "price", r.get("price").getAsString(), "taxes", "0", "instance_id", Integer.parseInt(rateId.substring(rateId.indexOf(':') + 1)),
                        "method_id", rateId.substring(0, rateId.indexOf(':')), "meta_data", new JsonArray(), "selected", rateId.equals(cart.rateId))));
            }
            JsonObject destination = address(cart.shipping);
            destination.remove("email");
            destination.remove("phone");
            packages.add(obj("package_id", 0, "name", "Shipment 1", "destination", destination, "items", packageItems, "shipping_rates", rateJson));
        }
        long shipping = shippingTotal(cart);
        long total = itemsTotal - discountTotal + shipping;
        JsonArray methods = new JsonArray();
        seed.getAsJsonArray("payment_methods").forEach(e -> methods.add(e.getAsJsonObject().get("id")));
        JsonObject shippingAddress = cart.shipping.deepCopy();
        shippingAddress.remove("email");
        return obj("items", items, "coupons", coupons, "fees", new JsonArray(), "totals", shop.withCurrency(obj(
                        "total_items", String.valueOf(itemsTotal), "total_items_tax", "0", "total_fees", "0", "total_fees_tax", "0",
                        "total_discount", String.valueOf(discountTotal), "total_discount_tax", "0", "total_shipping", String.valueOf(shipping),
                        "total_shipping_tax", "0", "total_price", String.valueOf(total), "total_tax", "0", "tax_lines", new JsonArray())),
                "shipping_address", shippingAddress, "billing_address", cart.billing.deepCopy(), "needs_payment", total > 0,
                "needs_shipping", !cart.lines.isEmpty(), "payment_requirements", arr(List.of("products")),
                "has_calculated_shipping", !rates.isEmpty(), "shipping_rates", packages, "items_count", count, "items_weight", 0,
                "cross_sells", new JsonArray(), "errors", errors, "payment_methods", methods, "extensions", new JsonObject());
    }

    // ---- checkout -----------------------------------------------------------------------------------------------

    private Res checkout(Req req, JsonObject body, Cart cart) {
        for (String part : List.of("billing_address", "shipping_address")) {
            JsonObject given = body.getAsJsonObject(part);
            if (given != null) {
                JsonObject target = part.startsWith("billing") ? cart.billing : cart.shipping;
                given.entrySet().stream().filter(e -> ADDRESS_KEYS.contains(e.getKey()) && e.getValue().isJsonPrimitive())
                        .forEach(e -> target.addProperty(e.getKey(), e.getValue().getAsString().trim()));
            }
        }
        JsonObject user = shop.account.user(req);
        if (str(cart.billing, "email").isEmpty() && user != null) {
            cart.billing.addProperty("email", str(user, "email"));
        }
        String method = body.has("payment_method") ? str(body, "payment_method") : "alg_custom_gateway_1";
        JsonObject gateway = null;
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) {
            gateway = str(e.getAsJsonObject(), "id").equals(method) ? e.getAsJsonObject() : gateway;
        }
        if (cart.lines.isEmpty()) {
            return error(400, "woocommerce_rest_cart_empty", "Cannot create order from empty cart.");
        }
        if (gateway == null) {
            return error(400, "woocommerce_rest_checkout_invalid_payment_method", "The selected payment method is not available.");
        }
        if (str(cart.billing, "email").isEmpty()) {
            return error(400, "woocommerce_rest_invalid_email", "A valid email address is required.");
        }
        if (rates(cart).isEmpty()) {
            return error(400, "woocommerce_rest_invalid_address", "There are no shipping options available for this address.");
        }
        for (Line line : cart.lines.values()) {
            if (line.quantity > stock.get(line.product.get("id").getAsInt())) {
                return error(400, "woocommerce_rest_product_out_of_stock", "There is not enough “" + str(line.product, "name") + "” in stock.");
            }
        }
        JsonObject totals = cartJson(cart).getAsJsonObject("totals");
        JsonArray items = new JsonArray();
        int count = 0;
        for (Line line : cart.lines.values()) {
            long sub = subtotal(line);
            items.add(obj("name", lineName(line), "quantity", line.quantity, "total", decimal(sub - discount(cart, sub)), "tax", "0.00"));
            count += line.quantity;
            int id = line.product.get("id").getAsInt();
            stock.put(id, stock.get(id) - line.quantity);
            sales.put(id, sales.get(id) + line.quantity);
        }
        String rateName = rates(cart).stream().filter(r -> str(r, "rate_id").equals(cart.rateId)).map(r -> str(r, "name")).findFirst().orElse("");
        int orderId = shop.nextOrderId++;
        int customer = user == null ? 0 : user.get("id").getAsInt();
        long total = Long.parseLong(str(totals, "total_price"));
        // No payment gateway is ever called here. Each order is stored as on-hold, and the
        // response always reports payment_status "success", whereas in WooCommerce the order
        // status and payment result come from the chosen gateway's processing.
        shop.orders.add(obj("id", orderId, "number", String.valueOf(orderId), "status", "on-hold",
                "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                "currency", shop.currency.get("currency_code"), "total", decimal(total),
                "discount_total", decimal(Long.parseLong(str(totals, "total_discount"))),
                "shipping_total", decimal(Long.parseLong(str(totals, "total_shipping"))), "tax_total", "0.00",
                "payment_method", gateway.get("title"), "shipping_method", rateName, "items", items, "item_count", count,
                "shipping_address", address(cart.shipping), "billing_address", address(cart.billing), "customer_id", customer));
        shop.account.orderPlaced(user, total);
        String orderKey = "wc_order_" + ShopStubServer.token(6);
        JsonObject response = obj("order_id", orderId, "status", "on-hold", "order_key", orderKey, "order_number", String.valueOf(orderId),
                "customer_note", str(body, "customer_note"), "customer_id", customer, "billing_address", cart.billing.deepCopy(),
                "shipping_address", cart.shipping.deepCopy(), "payment_method", method,
                "payment_result", obj("payment_status", "success", "payment_details", new JsonArray(),
                        "redirect_url", shop.base + "checkout/order-received/" + orderId + "/?key=" + orderKey),
                "extensions", new JsonObject());
        cart.lines.clear();
        cart.coupons.clear();
        return json(200, response);
    }

    // ---- HTML pages the WebView opens ---------------------------------------------------------------------------

    Res htmlPage(String path) {
        if (path.isEmpty()) {
            StringBuilder list = new StringBuilder("<ul class=\"products\">");
            for (JsonObject p : products.values()) {
                list.append("<li><a href=\"").append(permalink(p)).append("\">").append(esc(str(p, "name"))).append("</a> RM")
                        .append(decimal(p.get("price").getAsInt())).append("</li>");
            }
            return ShopStubServer.html(200, "Shop", list + "</ul><p><a href=\"/my-account/\">My account</a></p>");
        }
        for (JsonObject p : products.values()) {
            if (path.equals("product/" + str(p, "slug") + "/") || path.equals("product/" + str(p, "slug"))) {
                int left = stock.get(p.get("id").getAsInt());
                return ShopStubServer.html(200, str(p, "name"), "<img src=\"" + str(image(p), "src") + "\" alt=\"\" width=\"300\">"
                        + "<p class=\"price\">RM" + decimal(p.get("price").getAsInt()) + "</p><p class=\"stock\">"
                        + (left > 0 ? left + " in stock" : "Out of stock") + "</p>" + str(p, "description"));
            }
        }
        return ShopStubServer.html(404, "Page not found", "<p>Nothing was found at this location.</p>");
    }
}
