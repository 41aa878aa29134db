/*
 * Runs StoreApiClient calls inside runBlocking against the stub, which is reset before each test.
 * Most tests use the client that ClientHolder caches, and that client keeps the Cart-Token between
 * calls. The account-status test builds its own StoreApiClient on the current application context,
 * signs in through SiteSession, and then takes the server offline.
 */
package app.store

import androidx.test.core.app.ApplicationProvider
import app.login.SiteSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import stub.ShopStubServer

/** The store client against the stub server: catalog queries and one cart kept by its Cart-Token. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StoreApiClientTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() = ShopStubServer.startOnce().reset()

    private val client get() = ClientHolder.getClient(ApplicationProvider.getApplicationContext())

    @Test fun productsOfCategory() = runBlocking {
        // Category 590 holds products 101 and 102. The ids are sorted before comparing, so the
        // response order does not matter.
        val products = client.fetchProducts(categoryId = 590, perPage = 30)
        assertEquals(listOf(101, 102), products.map { it.id }.sorted())
    }

    @Test fun visibleCategoriesLeaveOutShop() = runBlocking {
        // Only categories 30 and 589 come back as visible.
        assertEquals(listOf(30, 589), client.fetchVisibleCategories().map { it.id }.sorted())
    }

    @Test fun cartTokenKeepsTheSameCart() = runBlocking {
        // One add with an empty option list leaves exactly one item in the cart.
        val added = addCartItems(client, 101, emptyList())
        assertEquals(1, added.itemsCount)
        // a second request sends the stored Cart-Token and sees the same cart
        assertEquals(added.items.map { it.key }, client.fetchCart().items.map { it.key })
    }

    @Test fun httpErrorCarriesStatus() = runBlocking {
        // Adding product 102 is refused, and the client raises HttpStatusException carrying the
        // 400.
        val error = runCatching { addCartItems(client, 102, emptyList()) }.exceptionOrNull()
        assertEquals(400, (error as HttpStatusException).code)
    }

    @Test fun accountStatusFromTheAccountPage() = runBlocking {
        // a client of this test's application: ClientHolder keeps the one of the first test, with its CookieManager
        val client = StoreApiClient(ApplicationProvider.getApplicationContext())
        // Before any sign-in, the account page reports no session.
        assertEquals(false, client.fetchAccountStatus().isLoggedIn)
        // SiteSession signs in, and the client's next status read sees that session.
        SiteSession().fetch("alice", "secret123", false)
        val status = client.fetchAccountStatus()
        // The status text serves as the failure message, and the logout URL has to lie under the
        // account page's customer-logout path.
        assertTrue(status.toString(), status.isLoggedIn && status.logoutUrl!!.startsWith("https://shop.example/my-account/customer-logout/"))
        ShopStubServer.startOnce().offline = true
        // Offline, the status call fails outright instead of reporting a signed-out state.
        assertTrue(runCatching { client.fetchAccountStatus() }.isFailure)
    }
}
