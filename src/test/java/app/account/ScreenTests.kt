package app.account

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (the requests run on Dispatchers.IO). */
internal fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Starts [T] with the given extras (Int or String), as an Intent from the app would. */
internal inline fun <reified T : android.app.Activity> start(vararg extras: Pair<String, Any>): T {
    val intent = Intent(ApplicationProvider.getApplicationContext(), T::class.java)
    extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

internal fun next(activity: android.app.Activity): Intent? = shadowOf(activity).nextStartedActivity
