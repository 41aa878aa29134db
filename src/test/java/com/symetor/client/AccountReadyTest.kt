/*
 * Drives WebViewActivity's account page the way a loaded page would, using WebViewActivityTest's
 * open, page and idle helpers. Finishing the page load makes the activity evaluate a script, the
 * test answers the script's callback with the JSON string "ready", and the activity then asks the
 * server whether a session exists. The first test signs in through AccountClient beforehand, so
 * the check succeeds and the activity finishes with a toast. The second test has no session, so
 * the check ends with the activity still open.
 */
package com.symetor.client

import android.os.Looper
import app.login.AccountClient
import app.login.SiteSession
import app.login.cookieHeaderFor
import app.login.persistCookies
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import stub.ShopStubServer

/** Registration/challenge page: once the my-account page shows the account, the session is checked on the server and the page closes. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountReadyTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStub() {
            ShopStubServer.startOnce()
        }
    }

    @Before
    fun reset() {
        ShopStubServer.startOnce().reset()
    }

    @Test
    fun closesWhenTheServerConfirmsTheSession() {
        // The sign-in the page's form would make: its session cookie lands in the WebView's cookie store.
        val session = SiteSession()
        runBlocking {
            // The client is given the session's cookie functions, so logIn's cookie is written to
            // the store that the page's check reads.
            AccountClient(session.baseUrl, session.client, session.userAgent, session::cookieHeaderFor, session::persistCookies)
                .logIn("alice", "secret123", false)
        }
        val url = "https://shop.example/my-account/"
        val a = WebViewActivityTest.open(WebViewActivityTest.page(url, true)).get()
        val web = a.binding.webView
        // The WebView client's onPageFinished is called directly to act as if the account page had
        // finished loading.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        // The wait gives the activity time to evaluate its script after the page-finished
        // callback.
        WebViewActivityTest.idle(250)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("'ready'"))
        // The callback receives the script result JSON-encoded, hence the quotes inside the
        // string.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"ready\"")
        // Polls up to 100 times at 50 ms, about 5 s in all, and stops early once the activity is
        // finishing.
        for (i in 0 until 100) {
            if (a.isFinishing) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(a.getString(R.string.bootstrap_session_valid), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun staysAndProbesAgainWhileTheServerSeesNoSession() {
        val url = "https://shop.example/my-account/"
        val a = WebViewActivityTest.open(WebViewActivityTest.page(url, true)).get()
        val web = a.binding.webView
        shadowOf(web).webViewClient.onPageFinished(web, url)
        WebViewActivityTest.idle(250)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"ready\"")
        for (i in 0 until 100) {
            // accountCheckRunning falls back to false when the server check is over, and the loop
            // waits for that.
            if (!a.accountCheckRunning) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(a.accountCheckRunning)
        // Without a session the check ends and the page stays open.
        assertFalse(a.isFinishing)
    }
}
