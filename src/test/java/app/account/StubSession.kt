package app.account

import android.webkit.CookieManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Signs in on the stub's my-account form, as the app's sign-in does, and keeps the session cookie in CookieManager. */
object StubSession {
    private const val PAGE = "https://shop.example/my-account/"

    fun signIn(user: String = "alice", password: String = "secret123"): Boolean {
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val page = http.newCall(Request.Builder().url(PAGE).build()).execute().use { it.body!!.string() }
        val nonce = Regex("woocommerce-login-nonce\" value=\"(\\d+)").find(page)!!.groupValues[1]
        val form = FormBody.Builder().add("username", user).add("password", password)
            .add("woocommerce-login-nonce", nonce).add("login", "Log in").build()
        val cookie = http.newCall(Request.Builder().url(PAGE).post(form).build()).execute().use { it.header("Set-Cookie") }
        cookie?.let { CookieManager.getInstance().setCookie(PAGE, it) }
        return cookie != null
    }

    fun signOut() = CookieManager.getInstance().removeAllCookies(null)
}
