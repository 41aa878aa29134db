package app.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

suspend fun CoroutineScope.clearAfterDelay(target: DebouncedLauncher) {
    val delayMs = target.delayMillis
    delay(delayMs)
    // The job is cleared first, so onRun sees no pending job. onCancel runs only when onRun
    // returns true.
    target.job = null
    if (target.onRun.invoke()) {
        target.onCancel.invoke()
    }
}

/**
 * The block DebouncedLauncher.restart launches: clearAfterDelay on the launched scope. The
 * continuation argument is unused (always null).
 */
class DebouncedRunBlock(private val target: DebouncedLauncher, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = p1.clearAfterDelay(target)
}
