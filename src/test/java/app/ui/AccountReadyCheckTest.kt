/*
 * Tests the session check that follows a web sign-in, at two levels.
 * WebViewActivity.checkAccountReady is called directly before and after SiteSession signs in.
 * AccountClient.checkAccountStatus is built from a SiteSession's parts while the server is
 * offline. There is no class-level start: the startOnce call in reset brings the server up on
 * first use and resets it before each test.
 */
package app.ui

import androidx.test.core.app.ApplicationProvider
import app.login.AccountClient
import app.login.AuthChallenge
import app.login.SiteSession
import app.login.cookieHeaderFor
import app.login.persistCookies
import com.symetor.client.R
import com.symetor.client.WebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import stub.ShopStubServer

/** The session check after a web sign-in: the account page closes only once the shop sees a session cookie. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountReadyCheckTest {
    @Before
    fun reset() {
        ShopStubServer.startOnce().reset()
    }

    @Test
    fun accountPageClosesOnceSignedIn() = runBlocking {
        // The intent opens the account page with a title and the flag set to true.
        val intent = WebViewActivity.Companion().createIntent(
            ApplicationProvider.getApplicationContext(), "注册", "https://shop.example/my-account/", true)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // With no session yet, the check leaves the page open.
        activity.checkAccountReady()
        assertFalse(activity.isFinishing)
        SiteSession().fetch("alice", "secret123", false)
        activity.checkAccountReady()
        // After the sign-in the same check finishes the activity and shows the
        // bootstrap_session_valid toast.
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.bootstrap_session_valid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountCheckWithoutConnectionIsANetworkError() = runBlocking {
        ShopStubServer.startOnce().offline = true
        val session = SiteSession()
        // The client gets the session's base URL, HTTP client and user agent, plus its cookie read
        // and write functions as references, so it works on the session's own cookies.
        val client = AccountClient(session.baseUrl, session.client, session.userAgent, session::cookieHeaderFor, session::persistCookies)
        // With the server unreachable, the status check returns NetworkError rather than a
        // signed-out result.
        assertEquals(AuthChallenge.NetworkError, client.checkAccountStatus())
    }
}
