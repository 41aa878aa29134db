/*
 * Seeds the shared cart with addCartItems through ClientHolder's client, then works through a
 * fresh CartRepository on the same application context. The tests cover reading the cart, updating
 * the customer address to get shipping, placing an order with PlaceOrderTask, and two refusals.
 * Each test resets the server and clears ClientHolder.cachedClient, so getClient builds a new
 * client instead of reusing one from an earlier test. Every call goes through await, which runs it
 * on Dispatchers.IO while the test thread keeps the main looper turning.
 */
package app.store

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import com.symetor.client.net.StoreJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.ShopStubServer

/** The checkout's cart client against the stub: the cart tab's cart, quote, order, refusals and the endpoint list. */
@RunWith(RobolectricTestRunner::class)
class CartRepositoryTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() { ShopStubServer.startOnce().reset(); ClientHolder.cachedClient = null }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    // the cookie lookup runs on Main: keep the main looper turning while the call runs elsewhere
    @OptIn(ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        // runCatching stores a failure as a Result inside the Deferred. getOrThrow then rethrows
        // it on the test thread, where the runCatching around await in
        // refusedCouponAndUnlistedEndpoint can catch it.
        val call = GlobalScope.async(Dispatchers.IO) { runCatching { block() } }
        // There is no time limit: the loop alternates between running main-looper work and
        // sleeping 10 ms until the call completes.
        while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // getCompleted is an experimental coroutines API, hence the opt-in on this function.
        return call.getCompleted().getOrThrow()
    }

    /**
     * An instance property, so JUnit's new instance per test gives each test its own address
     * object.
     */
    private val alice = JsonObject().apply {
        mapOf("first_name" to "Alice", "last_name" to "Tan", "company" to "", "address_1" to "12 Jalan Ampang", "address_2" to "",
            "city" to "Kuala Lumpur", "state" to "KUL", "postcode" to "50450", "country" to "MY", "phone" to "+60123456789",
            "email" to "alice@example.com").forEach { (k, v) -> addProperty(k, v) }
    }

    @Test fun quotesAndOrdersTheCartTabsCart() {
        await { addCartItems(ClientHolder.getClient(context), 101, emptyList()) }
        val repo = CartRepository(context)
        // A null body on the cart path reads the cart, and it holds the one item seeded above.
        assertEquals(1, StoreJson.getArray("items", await { repo.request("cart", null) }).size)
        // deepCopy keeps alice intact while the shipping copy drops its email field.
        val shipping = alice.deepCopy().apply { remove("email") }
        val cart = await { repo.updateCustomerAddress(alice, shipping) }
        // total_shipping is read as the string "800" from the totals object of the cart that
        // updateCustomerAddress returns.
        assertEquals("800", StoreJson.getString("total_shipping", StoreJson.getObject("totals", cart)))
        val order = StoreJson.buildOrder(alice, shipping, cart, true)
        // The order built from the updated cart is sent through the repository, and the response's
        // order_id is 2001.
        assertEquals("2001", StoreJson.getString("order_id", await { PlaceOrderTask(order, repo).invoke() }))
        // After a successful order the repository reports no pending order.
        assertFalse(repo.hasPendingOrder())
    }

    @Test fun refusedCouponAndUnlistedEndpoint() {
        await { addCartItems(ClientHolder.getClient(context), 101, emptyList()) }
        val repo = CartRepository(context)
        // The refused coupon surfaces as an exception whose message ends with the HTTP status 400.
        val refused = runCatching { await { repo.updateCoupon("nope", false) } }.exceptionOrNull()
        assertEquals("暂时无法处理，请检查资料或稍后重试（400）。", refused?.message)
        // request rejects the add-item path with IllegalArgumentException, unlike the cart path
        // used above.
        assertTrue(runCatching { await { repo.request("cart/add-item", JsonObject()) } }.exceptionOrNull() is IllegalArgumentException)
    }
}
