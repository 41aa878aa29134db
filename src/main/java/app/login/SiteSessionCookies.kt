package app.login

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The cookie hooks that [SiteSession.fetch] hands to AccountClient (FetchFunctionRef, ListHandlerRef) as
 * suspend functions, for Kotlin callers that build their own AccountClient (AccountReadyCheck).
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun SiteSession.cookieHeaderFor(url: String): String? =
    withContext(Dispatchers.Main.immediate, CookieReadAction(this, url, null) as suspend CoroutineScope.() -> String?)

internal suspend fun SiteSession.persistCookies(url: String, cookies: List<String>) {
    suspendCoroutineUninterceptedOrReturn<Unit> { SiteSession.persistCookies2(this, url, cookies, it) }
}
