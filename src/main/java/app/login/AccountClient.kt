/*
 * Logs a user in to a site's account page over OkHttp and reports the result as an AuthChallenge.
 * logIn checks the inputs, then fetches the account page through fetchFollowingRedirects,
 * classifies it with LoginPageParser, posts the extracted login form, follows any redirect and
 * classifies the final page again. Every request is built by createRequest, which adds cookies
 * from cookieJar, and sent by fetchResponse, which saves Set-Cookie values to cookieStore, so
 * later hops carry the session. IOException becomes NetworkError, RuntimeException becomes
 * Unexpected, and cancellation is rethrown.
 */
package app.login

import app.login.AccountPageParser.HttpSnapshot
import java.io.IOException
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class AccountClient(
    private val baseUrl: String,
    private val client: OkHttpClient,
    private val userAgent: String,
    private val cookieJar: suspend (url: String) -> String?,
    private val cookieStore: CookieStore,
) {
    private val accountUrl = URI(baseUrl).resolve("my-account/").toString()

    suspend fun logIn(username: String, password: String, rememberMe: Boolean): AuthChallenge {
        val cleanUsername = username.trim()
        // Out-of-range input returns WrongCredentials without any network request.
        if (cleanUsername.isEmpty() || cleanUsername.length > 254) return AuthChallenge.WrongCredentials
        if (password.isEmpty() || password.length > 1_024) return AuthChallenge.WrongCredentials
        return try {
            logInUnchecked(cleanUsername, password, rememberMe)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: IOException) {
            AuthChallenge.NetworkError
        } catch (_: RuntimeException) {
            AuthChallenge.Unexpected
        }
    }

    private suspend fun logInUnchecked(
        username: String,
        password: String,
        rememberMe: Boolean,
    ): AuthChallenge {
        // A null result means redirects looped, left the origin, ran out of hops or ended on a
        // non-2xx status.
        val initial = fetchFollowingRedirects(accountUrl) ?: return AuthChallenge.NetworkError
        when (LoginPageParser.detectState(initial.body, initial.url, baseUrl)) {
            // An existing session is confirmed by a fresh fetch of the account page rather than
            // trusted from this one.
            LoginState.LOGGED_IN -> return checkAccountStatus()
            LoginState.CHALLENGE -> return Challenge(initial.url)
            // LOGGED_OUT and UNKNOWN both go on to look for a login form.
            LoginState.LOGGED_OUT,
            LoginState.UNKNOWN,
            -> Unit
        }

        val form = LoginPageParser.extractLoginForm(initial.body, initial.url, baseUrl)
            ?: return AuthChallenge.Unexpected
        val body = FormBody.Builder().apply {
            add("username", username)
            add("password", password)
            add("woocommerce-login-nonce", form.nonce)
            add("_wp_http_referer", form.referer)
            add("login", "Log in")
            // The field is sent only when requested, so an unchecked box posts no "rememberme"
            // field at all.
            if (rememberMe) add("rememberme", "forever")
        }
        val post = createRequest(form.actionUrl).apply {
            header("Origin", originOf(baseUrl))
            // Referer is the page the form came from, after any redirects.
            header("Referer", initial.url)
            method("POST", body.build())
        }.build()
        val response = fetchResponse(post)
        // Only this redirect may leave the origin, but the follow-up fetchFollowingRedirects
        // refuses a cross-origin start URL and returns null, which becomes NetworkError.
        val redirect = AccountPageParser.resolveRedirect(
            requestUrl = response.url,
            location = response.headers["Location"],
            baseUrl = baseUrl,
            statusCode = response.code,
            allowCrossOriginRedirect = true,
        )
        val finalResponse = when (redirect) {
            is NotARedirect -> response
            is FollowGet -> fetchFollowingRedirects(redirect.url)
                ?: return AuthChallenge.NetworkError

            else -> return AuthChallenge.NetworkError
        }
        return when (LoginPageParser.detectState(finalResponse.body, finalResponse.url, baseUrl)) {
            LoginState.LOGGED_IN -> checkAccountStatus()
            // The login page coming back after the post is taken to mean the credentials were
            // rejected.
            LoginState.LOGGED_OUT -> AuthChallenge.WrongCredentials
            LoginState.CHALLENGE -> Challenge(finalResponse.url)
            LoginState.UNKNOWN -> AuthChallenge.Unexpected
        }
    }

    suspend fun fetchResponse(request: Request): HttpSnapshot {
        // Runs the call asynchronously; cancelling the coroutine cancels the call.
        val response = suspendCancellableCoroutine<HttpSnapshot> { continuation ->
            val call = client.newCall(request)
            // Cancelling the coroutine cancels the OkHttp call, which then ends in onFailure.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val snapshot = try {
                        // use closes the response even if reading the body throws.
                        response.use {
                            HttpSnapshot(
                                code = it.code,
                                url = it.request.url.toString(),
                                headers = it.headers,
                                body = it.body?.string().orEmpty(),
                                setCookies = it.headers("Set-Cookie"),
                            )
                        }
                    } catch (e: IOException) {
                        continuation.resumeWithException(e)
                        // Returning here keeps the continuation from being resumed a second time.
                        return
                    }
                    continuation.resume(snapshot)
                }
            })
        }
        // An unparsable URL throws IOException, which callers turn into NetworkError.
        response.url.toHttpUrlOrNull() ?: throw IOException("invalid response url")
        // Cookies are saved after every response, including redirects, before createRequest builds
        // the next hop from cookieJar.
        cookieStore.storeCookies(response.url, response.setCookies)
        return response
    }

    suspend fun fetchFollowingRedirects(
        startUrl: String,
        maxHops: Int = 6,
    ): HttpSnapshot? {
        var currentUrl = startUrl
        var hopsLeft = maxHops
        val visitedUrls = mutableSetOf<String>()
        // Post-decrement allows exactly maxHops requests; a repeated URL stops the loop because
        // add returns false, so A to B to A ends after two requests with null.
        while (hopsLeft-- > 0 &&
            LoginPageParser.isSameOrigin(currentUrl, baseUrl) &&
            visitedUrls.add(currentUrl)
        ) {
            val request = createRequest(currentUrl).apply {
                method("GET", null)
            }.build()
            val response = fetchResponse(request)
            when (val redirect = AccountPageParser.resolveRedirect(
                requestUrl = response.url,
                location = response.headers["Location"],
                baseUrl = baseUrl,
                statusCode = response.code,
                allowCrossOriginRedirect = false,
            )) {
                is FollowGet -> currentUrl = redirect.url
                // A final page is returned only for 2xx; a 404 yields null.
                NotARedirect -> return response.takeIf { it.code in 200..299 }
                else -> return null
            }
        }
        return null
    }

    /**
     * This carries its own catches because it is also called directly, outside logIn.
     */
    suspend fun checkAccountStatus(): AuthChallenge = try {
        val response = fetchFollowingRedirects(accountUrl)
            ?: return AuthChallenge.NetworkError
        when (LoginPageParser.detectState(response.body, response.url, baseUrl)) {
            LoginState.LOGGED_IN -> AuthChallenge.Success
            LoginState.LOGGED_OUT -> AuthChallenge.WrongCredentials
            LoginState.CHALLENGE -> Challenge(response.url)
            LoginState.UNKNOWN -> AuthChallenge.Unexpected
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: IOException) {
        AuthChallenge.NetworkError
    } catch (_: RuntimeException) {
        AuthChallenge.Unexpected
    }

    suspend fun createRequest(url: String) = Request.Builder().apply {
        url(url)
        header("User-Agent", userAgent)
        header("Accept", "text/html,application/xhtml+xml")
        header("Cache-Control", "no-cache, no-store")
        // The Cookie header is added only when cookieJar returns a value for this URL.
        cookieJar(url)?.let { header("Cookie", it) }
    }

    private companion object {
        fun originOf(url: String): String {
            val uri = URI(url)
            val port = if (uri.port >= 0 && uri.port != 443) ":${uri.port}" else ""
            return "https://${uri.host}$port"
        }
    }
}

/** The cookie store's storeCookies as AccountClient calls it: the Set-Cookie values of one response. */
@Suppress("UNCHECKED_CAST")
private suspend fun CookieStore.storeCookies(url: String, setCookies: List<*>) = this(url, setCookies as List<String>)
