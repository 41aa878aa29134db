package app.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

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
