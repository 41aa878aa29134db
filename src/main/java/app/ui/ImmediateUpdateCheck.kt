/*
 * Runs the app update check with the flexible fallback turned off. ImmediateUpdateCheck wraps that
 * call as a suspend function of a coroutine scope and ignores the scope.
 */
package app.ui

import com.symetor.client.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun MainActivity.immediateUpdateCheck() {
    appUpdateManager.checkForUpdate(allowFlexibleFallback = false)
}

/** The coroutine MainActivity launches; the continuation argument is unused. */
class ImmediateUpdateCheck(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.immediateUpdateCheck()
}
