/*
 * Starts MainActivity against a server whose update manifest each test sets through setAppUpdate,
 * and watches for the update prompt with idleUntil and prompt. In these cases, a third argument of
 * 1 brings no prompt at start-up, while 2 brings one that has no negative button. With 1, the
 * toolbar's update item offers the update with a negative button. The install test follows the
 * positive button through to the installer intent and the downloaded file. The manifest failure
 * test checks that start-up shows nothing and the tabs still work.
 */
package app.update

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.symetor.client.MainActivity
import com.symetor.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import stub.ShopStubServer

/** The in-app update check against the stub's manifest (installed: versionCode 1). */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class UpdateCheckTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    /**
     * A getter, so each use returns the running instance from startOnce.
     */
    private val stub get() = ShopStubServer.startOnce()

    @Before fun reset() = stub.reset()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until [done] holds or [millis] pass. */
    private fun idleUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check so dialogs posted by finished requests are shown.
            // On timeout the function returns false instead of throwing, which lets tests assert
            // that no prompt appeared.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * The most recent dialog, or null if none has been shown yet.
     */
    private fun prompt() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test fun startUpPromptsOnlyForRequiredUpdate() {
        stub.setAppUpdate(2, "2.0", 1)
        start()
        // Two seconds pass without any prompt for this manifest.
        assertFalse(idleUntil(2000) { prompt() != null })
        stub.setAppUpdate(3, "3.0", 2)
        // A second activity starts in the same test and reads the changed manifest.
        start()
        assertTrue(idleUntil { prompt() != null })
        // This prompt has no visible negative button, so it cannot be dismissed.
        assertFalse(prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
    }

    @Test fun menuCheckPromptsForOptionalUpdate() {
        stub.setAppUpdate(2, "2.0", 1)
        val activity = start()
        // The update item is hidden on the home tab, as MainActivityTest shows, so the test
        // switches to another tab first.
        activity.binding.cartTab.performClick()
        activity.onOptionsItemSelected(activity.binding.toolbar.menu.findItem(R.id.action_update))
        assertTrue(idleUntil { prompt() != null })
        assertTrue(prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
    }

    @Test fun installButtonDownloadsApkAndStartsInstaller() {
        stub.setAppUpdate(2, "2.0", 2)
        val activity = start()
        assertTrue(idleUntil { prompt() != null })
        // The positive button starts the download and install.
        prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the lambda keeps it in started
        // while the loop waits.
        assertTrue(idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null })
        val intent = started!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The read grant lets the installer open the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("content://com.symetor.client.fileprovider/updates/shop-update.apk", intent.dataString)
        // The APK is saved under updates/ in the cache directory, the same path the content URI
        // names.
        val apk = java.io.File(activity.cacheDir, "updates/shop-update.apk").readText()
        // The saved body starts with PK, the zip signature, and ends with the path the server
        // served for version 2.0.
        assertTrue(apk.startsWith("PK") && apk.endsWith("stub apk app/shop-2.0.apk"))
    }

    @Test fun failedManifestRequestShowsNothing() {
        stub.setAppUpdate(9, null, 9) // the stub answers 500 for a manifest without a version name
        val activity = start()
        // The failed manifest request shows no prompt within 2 s.
        assertFalse(idleUntil(2000) { prompt() != null })
        activity.binding.cartTab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cart fragment still appears after a tab click, so the failure leaves the shell
        // working.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("CART"))
    }
}
