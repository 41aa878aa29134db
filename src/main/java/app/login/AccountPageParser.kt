package app.login

import okhttp3.Headers

/** The session state of a page under the names AccountClient uses; [LoginPageParser.detectState] reads it as a [LoginState]. */
enum class PageState { LoggedIn, LoginForm, NeedsCaptcha, Unknown }

/** [LoginPageParser.resolveRedirect]'s [RedirectOutcome] under the names AccountClient uses. */
sealed interface RedirectDecision {
    /** [NotARedirect]: the response is the final one. */
    object Done : RedirectDecision

    /** [FollowGet]: a same-origin target to GET. */
    class Follow(val url: String) : RedirectDecision

    /** Any other outcome ([RedirectOutcome.NoLocation]): nothing to follow. */
    object Stop : RedirectDecision
}

/** The cookie hook AccountClient hands every response's Set-Cookie values to (SiteSession passes a [ListHandlerRef]). */
typealias CookieStore = suspend (String, List<String>) -> Unit

/**
 * [LoginPageParser] under the names and named parameters AccountClient calls it with. Every call is
 * passed on unchanged.
 */
internal object AccountPageParser {
    fun detectState(html: String, pageUrl: String, baseUrl: String): PageState =
        when (LoginPageParser.detectState(html, pageUrl, baseUrl)) {
            LoginState.LOGGED_IN -> PageState.LoggedIn
            LoginState.LOGGED_OUT -> PageState.LoginForm
            LoginState.CHALLENGE -> PageState.NeedsCaptcha
            LoginState.UNKNOWN -> PageState.Unknown
        }

    fun extractLoginForm(html: String, pageUrl: String, baseUrl: String): LoginForm? =
        LoginPageParser.extractLoginForm(html, pageUrl, baseUrl)

    fun isSameOrigin(candidateUrl: String, baseUrl: String): Boolean = LoginPageParser.isSameOrigin(candidateUrl, baseUrl)

    /** allowCrossOriginRedirect is passed as resolveRedirect's preserveMethod. */
    fun resolveRedirect(
        requestUrl: String,
        location: String?,
        baseUrl: String,
        statusCode: Int,
        allowCrossOriginRedirect: Boolean,
    ): RedirectDecision = when (val outcome = LoginPageParser.resolveRedirect(requestUrl, location, baseUrl, statusCode, allowCrossOriginRedirect)) {
        NotARedirect -> RedirectDecision.Done
        is FollowGet -> RedirectDecision.Follow(outcome.url)
        else -> RedirectDecision.Stop
    }

    /** HttpSnapshot's constructor with the named parameters AccountClient passes. */
    fun HttpSnapshot(code: Int, url: String, headers: Headers, body: String, setCookies: List<String>): app.login.HttpSnapshot =
        app.login.HttpSnapshot(code, url, headers, body, setCookies)
}
