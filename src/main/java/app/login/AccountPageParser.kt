package app.login

import okhttp3.Headers

/** The cookie hook AccountClient hands every response's Set-Cookie values to (SiteSession passes a [ListHandlerRef]). */
typealias CookieStore = suspend (String, List<String>) -> Unit

/**
 * [LoginPageParser.resolveRedirect] and the [HttpSnapshot] constructor with the named parameters
 * AccountClient calls them with. Every call is passed on unchanged.
 */
internal object AccountPageParser {
    /** allowCrossOriginRedirect is passed as resolveRedirect's preserveMethod. */
    fun resolveRedirect(
        requestUrl: String,
        location: String?,
        baseUrl: String,
        statusCode: Int,
        allowCrossOriginRedirect: Boolean,
    ): RedirectOutcome = LoginPageParser.resolveRedirect(requestUrl, location, baseUrl, statusCode, allowCrossOriginRedirect)

    /** HttpSnapshot's constructor with the named parameters AccountClient passes. */
    fun HttpSnapshot(code: Int, url: String, headers: Headers, body: String, setCookies: List<String>): app.login.HttpSnapshot =
        app.login.HttpSnapshot(code, url, headers, body, setCookies)
}
