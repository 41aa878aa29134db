package app.login

import android.webkit.ValueCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Body of [SiteSession.persistCookies2]: hands every Set-Cookie value of a response to the
 * CookieManager and waits until the last callback has flushed the store.
 */
internal class SetCookiesTask(
    private val cookies: List<*>,
    private val session: SiteSession,
    private val url: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) = suspendCancellableCoroutine<Unit> { continuation ->
        val pending = AtomicInteger(cookies.size)
        for (cookie in cookies) {
            session.cookieManager.setCookie(url, cookie as String, FlushCallback(pending, continuation, session) as ValueCallback<Boolean>)
        }
    }
}
