/*
 * Runs the app update check with the flexible fallback allowed. FlexibleUpdateCheck wraps that
 * call as a suspend function of a coroutine scope and ignores the scope.
 */
package app.ui

import com.symetor.client.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun MainActivity.flexibleUpdateCheck() {
    appUpdateManager.checkForUpdate(allowFlexibleFallback = true)
}

/** The coroutine MainActivity launches; the continuation argument is unused. */
class FlexibleUpdateCheck(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.flexibleUpdateCheck()
}
