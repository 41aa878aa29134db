/*
 * Checks MobileApiClient's account calls against the stub. client() builds a new client on the
 * application context for each use. status runs a block and returns the statusCode of the
 * AccountApiException it throws. Each test resets the server and signs out, so a session exists
 * only after the test calls StubSession.signIn.
 */
package app.store

import androidx.test.core.app.ApplicationProvider
import app.account.StubSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stub.ShopStubServer

/** The dpa-mobile account client against the stub: identity pin, stale-edit and error-status rules. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MobileApiClientTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() { ShopStubServer.startOnce().reset(); StubSession.signOut() }

    private fun client() = MobileApiClient(ApplicationProvider.getApplicationContext())

    /**
     * If the block throws a different exception, or nothing at all, the cast fails and so does the
     * test.
     */
    private fun status(block: suspend () -> Unit) =
        (runCatching { runBlocking { block() } }.exceptionOrNull() as AccountApiException).statusCode

    /**
     * With no session cookie the profile request ends in status 401.
     */
    @Test fun signedOutIs401() = assertEquals(401, status { client().fetchProfile() })

    @Test fun profileSaveThenStaleCopyIs409() = runBlocking {
        StubSession.signIn()
        val api = client()
        val profile = api.fetchProfile()
        assertEquals(7, profile.id)
        // The first update, sent with the profile as fetched, succeeds and returns the new display
        // name.
        val saved = api.updateProfile(profile, linkedMapOf("display_name" to "Alice T"))
        assertEquals("Alice T", saved.displayName)
        // Sending the same earlier profile copy again after the save makes the server answer 409,
        // because the copy is now stale.
        assertEquals(409, status { api.updateProfile(profile, linkedMapOf("first_name" to "Ann")) })
    }

    @Test fun serverErrorKeepsItsStatus() = runBlocking {
        StubSession.signIn()
        // An unknown order id keeps its 404 in the exception instead of turning into a generic
        // failure.
        assertEquals(404, status { client().fetchOrder(999) })
    }

    @Test fun membershipSnapshot() = runBlocking {
        StubSession.signIn()
        val snapshot = client().fetchMembership()
        // The snapshot is compared with equals against the three values the server returns for the
        // signed-in user.
        assertEquals(MembershipSnapshot("120", "Silver", "https://shop.example/img/rank2-64.png"), snapshot)
    }
}
