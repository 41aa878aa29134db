package app.login

import android.webkit.CookieManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stub.ShopStubServer

/** The session check after a web sign-in: AccountClient built from a SiteSession the way CookieSyncTask builds it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SessionCheckTest {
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
    fun checkSeesTheSessionCookieOfASignIn() = runBlocking {
        val session = SiteSession()
        val client = AccountClient(
            baseUrl = session.baseUrl,
            client = session.client,
            userAgent = session.userAgent,
            fetch = session::cookieHeaderFor,
            onCookies = session::persistCookies,
        )
        assertEquals(AuthChallenge.WrongCredentials, client.checkAccountStatus())
        assertEquals(AuthChallenge.Success, client.logIn("alice", "secret123", false))
        assertEquals(true, CookieManager.getInstance().getCookie(session.baseUrl).startsWith("wordpress_logged_in_"))
        assertEquals(AuthChallenge.Success, client.checkAccountStatus())
    }
}
