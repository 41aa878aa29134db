package app.login

import app.login.AuthChallenge as AuthOutcome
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
    private val fetch: suspend (url: String) -> String?,
    private val onCookies: suspend (String, List<String>) -> Unit,
) {
    private val accountUrl = URI(baseUrl).resolve("my-account/").toString()

    suspend fun logIn(username: String, password: String, rememberMe: Boolean): AuthOutcome {
        val cleanUsername = username.trim()
        // Blank or over-long input is rejected without sending any request.
        if (cleanUsername.isEmpty() || cleanUsername.length > 254) return AuthOutcome.WrongCredentials
        if (password.isEmpty() || password.length > 1_024) return AuthOutcome.WrongCredentials
        return try {
            logInUnchecked(cleanUsername, password, rememberMe)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: IOException) {
            AuthOutcome.NetworkError
        } catch (_: RuntimeException) {
            AuthOutcome.Unexpected
        }
    }

    private suspend fun logInUnchecked(
        username: String,
        password: String,
        rememberMe: Boolean,
    ): AuthOutcome {
        val initial = fetchFollowingRedirects(accountUrl) ?: return AuthOutcome.NetworkError
        when (LoginPageParser.detectState(initial.body, initial.url, baseUrl)) {
            // When a session is already active, the form is skipped and the account page is
            // checked instead.
            LoginState.LOGGED_IN -> return checkAccountStatus()
            LoginState.CHALLENGE -> return Challenge(initial.url)
            LoginState.LOGGED_OUT,
            LoginState.UNKNOWN,
            -> Unit
        }

        val form = LoginPageParser.extractLoginForm(initial.body, initial.url, baseUrl)
            ?: return AuthOutcome.Unexpected
        val body = FormBody.Builder().apply {
            add("username", username)
            add("password", password)
            add("woocommerce-login-nonce", form.nonce)
            add("_wp_http_referer", form.referer)
            add("login", "Log in")
            if (rememberMe) add("rememberme", "forever")
        }
        val post = createRequest(form.actionUrl).apply {
            header("Origin", originOf(baseUrl))
            header("Referer", initial.url)
            method("POST", body.build())
        }.build()
        val response = fetchResponse(post)
        val redirect = LoginPageParser.resolveRedirect(
            response.url,
            response.headers["Location"],
            baseUrl,
            response.code,
            true,
        )
        val finalResponse = when (redirect) {
            NotARedirect -> response
            is FollowGet -> fetchFollowingRedirects(redirect.url)
                ?: return AuthOutcome.NetworkError

            else -> return AuthOutcome.NetworkError
        }
        return when (LoginPageParser.detectState(finalResponse.body, finalResponse.url, baseUrl)) {
            LoginState.LOGGED_IN -> checkAccountStatus()
            // Seeing the login form again after posting means the credentials were rejected.
            LoginState.LOGGED_OUT -> AuthOutcome.WrongCredentials
            LoginState.CHALLENGE -> Challenge(finalResponse.url)
            LoginState.UNKNOWN -> AuthOutcome.Unexpected
        }
    }

    suspend fun fetchResponse(request: Request): HttpSnapshot {
        // Runs the call asynchronously; cancelling the coroutine cancels the call.
        val response = suspendCancellableCoroutine<HttpSnapshot> { continuation ->
            val call = client.newCall(request)
            // The cancellation handler is registered before enqueue, so a coroutine cancelled at
            // any point also cancels the HTTP call.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val snapshot = try {
                        // The body is read inside use, so the snapshot holds a plain string and
                        // the response is closed before the coroutine resumes.
                        response.use {
                            HttpSnapshot(
                                it.code,
                                it.request.url.toString(),
                                it.headers,
                                it.body?.string().orEmpty(),
                                it.headers("Set-Cookie"),
                            )
                        }
                    } catch (e: IOException) {
                        continuation.resumeWithException(e)
                        // This return keeps the continuation from being resumed a second time
                        // below.
                        return
                    }
                    continuation.resume(snapshot)
                }
            })
        }
        // An unparseable response URL is raised as IOException before any cookies are stored for
        // it.
        response.url.toHttpUrlOrNull() ?: throw IOException("invalid response url")
        onCookies(response.url, response.setCookies as List<String>)
        return response
    }

    suspend fun fetchFollowingRedirects(
        startUrl: String,
        maxHops: Int = 6,
    ): HttpSnapshot? {
        var currentUrl = startUrl
        var hopsLeft = maxHops
        val visitedUrls = mutableSetOf<String>()
        // The loop ends after maxHops requests, on leaving the base origin, or on revisiting a
        // URL; each of these ends in null below.
        while (hopsLeft-- > 0 &&
            LoginPageParser.isSameOrigin(currentUrl, baseUrl) &&
            visitedUrls.add(currentUrl)
        ) {
            val request = createRequest(currentUrl).apply {
                method("GET", null)
            }.build()
            val response = fetchResponse(request)
            when (val redirect = LoginPageParser.resolveRedirect(
                response.url,
                response.headers["Location"],
                baseUrl,
                response.code,
                false,
            )) {
                is FollowGet -> currentUrl = redirect.url
                // A final response outside 2xx counts as failure even without a redirect.
                NotARedirect -> return response.takeIf { it.code in 200..299 }
                else -> return null
            }
        }
        return null
    }

    suspend fun checkAccountStatus(): AuthOutcome = try {
        val response = fetchFollowingRedirects(accountUrl)
            ?: return AuthOutcome.NetworkError
        when (LoginPageParser.detectState(response.body, response.url, baseUrl)) {
            LoginState.LOGGED_IN -> AuthOutcome.Success
            LoginState.LOGGED_OUT -> AuthOutcome.WrongCredentials
            LoginState.CHALLENGE -> Challenge(response.url)
            LoginState.UNKNOWN -> AuthOutcome.Unexpected
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (_: IOException) {
        AuthOutcome.NetworkError
    } catch (_: RuntimeException) {
        AuthOutcome.Unexpected
    }

    suspend fun createRequest(url: String) = Request.Builder().apply {
        url(url)
        header("User-Agent", userAgent)
        header("Accept", "text/html,application/xhtml+xml")
        header("Cache-Control", "no-cache, no-store")
        fetch(url)?.let { header("Cookie", it) }
    }

    private companion object {
        fun originOf(url: String): String {
            val uri = URI(url)
            val port = if (uri.port >= 0 && uri.port != 443) ":${uri.port}" else ""
            return "https://${uri.host}$port"
        }
    }
}
