/*
 * Talks to the shop's Store API over OkHttp: it turns paths and query maps into URLs, sends
 * requests with stored cookies and an optional cart token, and parses JSON replies with Gson.
 * Every request goes through executeRequest. It stores any returned Cart-Token in shared
 * preferences and puts Set-Cookie headers into the WebView cookie store, so later calls and web
 * pages share one session. Reads run on the IO dispatcher, and cart edits wrap their calls in
 * runWithCartTokenRecovery.
 */
package app.store

import android.content.Context
import android.webkit.CookieManager
import com.symetor.client.data.StoreCart
import com.symetor.client.data.StoreCategory
import com.symetor.client.data.StoreProduct
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class StoreApiClient(context: Context) {
    internal val gson = Gson()
    private val httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .build()
    private val preferences =
        context.getSharedPreferences("store_repository", Context.MODE_PRIVATE)
    /**
     * Fetched on first use, so building this client does not touch the WebView cookie store.
     */
    private val cookieManager = lazy { CookieManager.getInstance() }
    internal val userAgent: String =
        "Mozilla/5.0 (iPhone; CPU iPhone OS 18_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.0 Mobile/15E148 Safari/604.1 StoreNative/0.3.0"

    internal fun buildUrl(path: String, query: LinkedHashMap<String, String>): String {
        val builder = BASE_URL.toHttpUrl().newBuilder()
        // Each slash-separated piece becomes an encoded path segment, and a leading slash is
        // dropped, so "/wp-json/x" and "wp-json/x" give the same URL.
        path.trimStart('/').split('/').forEach(builder::addPathSegment)
        query.forEach { (key, value) -> builder.addQueryParameter(key, value) }
        return builder.build().toString()
    }

    /**
     * Called before the status check, so a token or cookie from an error reply is still kept.
     */
    private fun saveCookies(response: okhttp3.Response) {
        response.header("Cart-Token")?.let { token ->
            preferences.edit().putString("cart_token", token).apply()
        }
        val cookies = response.headers("Set-Cookie")
        if (cookies.isEmpty()) return
        val url = response.request.url.toString()
        cookies.forEach { cookie ->
            cookieManager.value.setCookie(url, cookie)
        }
        // Writes the new cookies to storage at once instead of waiting for the cookie store's own
        // sync.
        cookieManager.value.flush()
    }

    suspend fun fetchCart(): StoreCart {
        val url = buildUrl("wp-json/wc/store/v1/cart", linkedMapOf())
        return withContext(Dispatchers.IO) {
            getJson(url, true, StoreCart::class.java)
        }
    }

    suspend fun fetchCategories(parentId: Int, perPage: Int): Array<StoreCategory> {
        val url = buildUrl(
            "wp-json/wc/store/v1/products/categories",
            linkedMapOf("parent" to parentId.toString(), "per_page" to perPage.toString()),
        )
        return withContext(Dispatchers.IO) {
            getJson(url, false, Array<StoreCategory>::class.java)
        }
    }

    suspend fun fetchProducts(
        categoryId: Int? = null,
        search: String? = null,
        perPage: Int,
        page: Int = 1,
        orderBy: String? = null,
    ): List<StoreProduct> {
        val query = linkedMapOf("per_page" to perPage.toString(), "page" to page.toString())
        if (categoryId != null) {
            query["category"] = categoryId.toString()
        }
        search?.takeIf { it.isNotBlank() }?.let { query["search"] = it }
        orderBy?.takeIf { it.isNotBlank() }?.let { query["orderby"] = it }
        val url = buildUrl("wp-json/wc/store/v1/products", query)
        return withContext(Dispatchers.IO) {
            getJson(url, false, Array<StoreProduct>::class.java).toList()
        }
    }

    /** GET of one Store API path (no cart token), e.g. a single product. */
    suspend fun <T> get(path: String, query: Map<String, String>, type: Class<T>): T {
        val url = buildUrl(path, LinkedHashMap(query))
        return withContext(Dispatchers.IO) { getJson(url, false, type) }
    }

    suspend fun fetchVisibleCategories(): List<StoreCategory> =
        fetchCategories(parentId = 0, perPage = 20)
            .filter { category ->
                category.slug != "shop"
            }

    private fun <T> getJson(url: String, requiresCartToken: Boolean, type: Class<T>): T =
        gson.fromJson(executeRequest(url, HttpMethod.GET, requiresCartToken, "application/json"), type)

    @JvmName("executeRequest") // the compiled frames (RawPutRequest, JsonObjectFetch, DeleteRequestAction) call it by this name
    internal fun executeRequest(
        url: String,
        method: HttpMethod,
        requiresCartToken: Boolean,
        accept: String,
    ): String {
        val builder = Request.Builder()
            .url(url)
            .header("User-Agent", userAgent)
            .header("Accept", accept)
        // Cookies come from the WebView store, so a session created in web pages is sent here too.
        val cookie = cookieManager.value.getCookie(url)?.takeIf { it.isNotBlank() }
        if (cookie != null) {
            builder.header("Cookie", cookie)
        }
        // With no stored token the header is left off.
        if (requiresCartToken) {
            preferences.getString("cart_token", null)?.let { token ->
                builder.header("Cart-Token", token)
            }
        }
        when (method) {
            HttpMethod.GET -> builder.get()
            // POST and PUT carry a zero-length body with no content type, and the cart edits pass
            // their data in the query string instead.
            HttpMethod.POST -> builder.post(EMPTY_REQUEST_BODY)
            HttpMethod.PUT -> builder.put(EMPTY_REQUEST_BODY)
            HttpMethod.DELETE -> builder.delete()
        }
        return httpClient.newCall(builder.build()).execute().use { response ->
            saveCookies(response)
            // A missing body reads as an empty string, so a successful reply with no body hands ""
            // to the JSON parsers.
            val body = response.body?.string() ?: ""
            if (!response.isSuccessful) {
                // Only the first 240 characters of the body go into the message, and the status
                // stays available as e.code for the recovery check.
                throw HttpStatusException(response.code, "HTTP ${response.code}: ${body.take(240)}")
            }
            body
        }
    }

    // Makes sure a cart token exists; if the server rejects it, drops it, fetches a new cart and retries once.
    suspend fun <T> runWithCartTokenRecovery(block: suspend () -> T): T {
        val token = preferences.getString("cart_token", null)
        // The reply to this cart GET goes through saveCookies, which stores any Cart-Token it
        // carries.
        if (token.isNullOrBlank()) {
            fetchCart()
        }
        return try {
            block()
        } catch (e: HttpStatusException) {
            // Other statuses, such as 404 or 500, are rethrown unchanged.
            if (e.code !in CART_ERROR_CODES) {
                throw e
            }
            // The token is cleared before the refetch, so the recovery GET is sent without it.
            preferences.edit().remove("cart_token").apply()
            fetchCart()
            // The retry is not wrapped, so a second failure reaches the caller.
            block()
        }
    }

    companion object {
        internal const val BASE_URL = "https://shop.example/"
        /**
         * Matches the markup of a login or register form in a page.
         */
        @JvmField internal val LOGIN_FORM_PATTERN =
            Regex(
                "woocommerce-form-login|woocommerce-form-login__submit|" +
                    "name=\"login\"|woocommerce-form-register",
            )
        /**
         * Group 1 captures the whole href value of a link that contains customer-logout.
         */
        @JvmField internal val LOGOUT_LINK_PATTERN = Regex("href=\"([^\"]*customer-logout[^\"]*)\"")
        private val CART_ERROR_CODES = setOf(400, 401, 403, 409)
        val EMPTY_REQUEST_BODY = ByteArray(0).toRequestBody(contentType = null)
    }
}
