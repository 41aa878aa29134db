package app.store

import android.content.Context
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * The checkout's Store API client: one cart call at a time through CartUpdateAction, with the cart
 * token the store client keeps and the site's cookies.
 */
class CartRepository(private val context: Context) {
    @JvmField
    val httpClient = OkHttpClient()
    private val preferences = context.getSharedPreferences("store_repository", Context.MODE_PRIVATE)
    private var running = 0

    fun isBusy(): Boolean = running > 0

    /** An order was sent and its result never came back. */
    fun hasPendingOrder(): Boolean = preferences.getBoolean("pending_order", false)

    fun setPendingOrder(pending: Boolean) = preferences.edit().putBoolean("pending_order", pending).apply()

    @Suppress("UNCHECKED_CAST")
    suspend fun request(path: String, body: JsonObject?): JsonObject {
        val url = "https://shop.example/wp-json/wc/store/v1/$path".toHttpUrl()
        running++
        try {
            val cookie = withContext(Dispatchers.Main, CookieLookupAction(url, null) as suspend CoroutineScope.() -> String?)
            // The cart tab's token, so both screens see one cart; a first cart read makes one.
            if (preferences.getString("cart_token", null).isNullOrBlank()) ClientHolder.getClient(context).fetchCart()
            val token = preferences.getString("cart_token", null).orEmpty()
            val action = CartUpdateAction(this, url, token, cookie, body, null)
            return withContext(Dispatchers.IO, action as suspend CoroutineScope.() -> JsonObject)
        } finally {
            running--
        }
    }

    suspend fun fetchCart(path: String, body: JsonObject?): JsonObject = request(path, body)

    suspend fun updateCoupon(code: String, remove: Boolean): JsonObject =
        request(if (remove) "cart/remove-coupon" else "cart/apply-coupon", JsonObject().apply { addProperty("code", code) })

    suspend fun updateCustomerAddress(billing: JsonObject, shipping: JsonObject): JsonObject =
        request("cart/update-customer", JsonObject().apply {
            add("billing_address", billing)
            add("shipping_address", shipping)
        })
}
