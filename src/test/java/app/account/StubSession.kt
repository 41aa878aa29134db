/*
 * Signs in to the shop over OkHttp outside the app's own clients. signIn fetches the account page,
 * takes the login nonce from it, posts the login form and hands the Set-Cookie it gets back to
 * CookieManager. placeOrder reads that cookie back from CookieManager, so it relies on an earlier
 * successful signIn. signOut clears every cookie in the same store.
 */
package app.account

import android.webkit.CookieManager
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Signs in on the stub's my-account form, as the app's sign-in does, and keeps the session cookie in CookieManager. */
object StubSession {
    private const val PAGE = "https://shop.example/my-account/"

    fun signIn(user: String = "alice", password: String = "secret123"): Boolean {
        // Redirects are off so the Set-Cookie of the login POST's own response is read, and not
        // that of a page it would redirect to.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(PAGE).build()).execute().use { it.body!!.string() }
        // Only a run of digits after the field's value attribute is taken. A page without such a
        // nonce makes find return null, and the !! throws.
        val nonce = Regex("woocommerce-login-nonce\" value=\"(\\d+)").find(page)!!.groupValues[1]
        val form = FormBody.Builder().add("username", user).add("password", password)
            .add("woocommerce-login-nonce", nonce).add("login", "Log in").build()
        // OkHttp's header() returns a single value, the last Set-Cookie, and that one value is
        // what gets stored.
        val cookie = http.newCall(Request.Builder().url(PAGE).post(form).build()).execute().use { it.header("Set-Cookie") }
        cookie?.let { CookieManager.getInstance().setCookie(PAGE, it) }
        // Success is judged only by whether a cookie came back, not by the response status.
        return cookie != null
    }

    fun signOut() = CookieManager.getInstance().removeAllCookies(null)

    /** Places an order for product 101 as the signed-in user, through the stub's cart and checkout. */
    fun placeOrder() {
        val http = OkHttpClient()
        val cookie = CookieManager.getInstance().getCookie(PAGE)
        val api = "https://shop.example/wp-json/wc/store/v1/"
        val json = "application/json".toMediaType()
        // The Cart-Token header of the add-item response is required (!!), and sending it on
        // checkout ties the order to that same cart.
        val token = http.newCall(Request.Builder().url(api + "cart/add-item?id=101&quantity=1").header("Cookie", cookie)
            .post("{}".toRequestBody(json)).build()).execute().use { it.header("Cart-Token")!! }
        // One address object serves as both billing and shipping address in the checkout body.
        val address = """{"first_name":"Alice","last_name":"Tan","address_1":"12 Jalan Ampang","city":"Kuala Lumpur",""" +
            """"state":"KUL","postcode":"50450","country":"MY","phone":"+60123456789","email":"alice@example.com"}"""
        http.newCall(Request.Builder().url(api + "checkout").header("Cookie", cookie).header("Cart-Token", token)
            .post("""{"billing_address":$address,"shipping_address":$address}""".toRequestBody(json)).build()).execute().close()
    }
}
