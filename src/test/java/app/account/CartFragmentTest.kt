/*
 * Robolectric tests of the cart fragment against the stub server. Each test edits the server cart
 * through the shared client, before or after the fragment loads it. open hosts a new fragment in a
 * plain activity, and waitIdle pumps the main looper until the fragment's load state stops
 * running. Row views come from the first child of the RecyclerView after a measure and layout
 * forced by hand.
 */
package app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.store.ClientHolder
import app.store.addCartItems
import app.store.removeCartItem
import com.symetor.client.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import stub.ShopStubServer

/** The cart tab against the stub: rows and totals, reload on resume, +1/−1/remove and a failed edit. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CartFragmentTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() = ShopStubServer.startOnce().reset()

    /**
     * This is a getter, so ClientHolder is asked for the client on every use.
     */
    private val client get() = ClientHolder.getClient(ApplicationProvider.getApplicationContext())
    private lateinit var controller: ActivityController<AppCompatActivity>

    private fun open(): CartFragment {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = CartFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitIdle(fragment)
        return fragment
    }

    private fun waitIdle(f: CartFragment) {
        val end = System.currentTimeMillis() + 15000
        // The do-while runs at least one idle round, so posted work is processed even before the
        // load is marked running. On timeout it just stops, without failing the test.
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (f.loadState.running && System.currentTimeMillis() < end)
    }

    private fun row(f: CartFragment, id: Int): View {
        val rv = f.binding.recyclerView
        // Nothing lays out the RecyclerView in these tests, so measuring and laying it out here
        // makes it bind rows; only row 0 is read.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv.getChildAt(0).findViewById(id)
    }

    @Test fun showsRowsAndTotal() {
        // Product 101 is put into the server cart before the fragment opens, so the first load
        // already sees it.
        runBlocking { addCartItems(client, 101, emptyList()) }
        val f = open()
        assertEquals("Pod Starter Kit", (row(f, R.id.cart_item_name) as TextView).text)
        assertEquals("1", (row(f, R.id.cart_item_quantity) as TextView).text)
        assertEquals(View.VISIBLE, f.binding.summaryBar.visibility)
        assertEquals("共 1 件商品", f.binding.itemCount.text)
    }

    @Test fun emptyCartShowsEmptyStateAndResumeReloads() {
        val f = open()
        assertEquals(View.VISIBLE, f.binding.emptyGroup.visibility)
        assertEquals("购物车是空的", f.binding.emptyTitle.text)
        runBlocking { addCartItems(client, 101, emptyList()) }
        // Pausing and resuming the host triggers the reload on resume, which picks up the item
        // added behind the fragment's back.
        controller.pause().resume()
        waitIdle(f)
        assertEquals(View.GONE, f.binding.emptyGroup.visibility)
        assertEquals(1, f.adapter.itemCount)
    }

    @Test fun plusMinusAndRemoveChangeTheServerCart() {
        runBlocking { addCartItems(client, 101, emptyList()) }
        val f = open()
        row(f, R.id.cart_increment_button).performClick(); waitIdle(f)
        // The server cart, not only the row, must show quantity 2 after the increment.
        assertEquals(2, runBlocking { client.fetchCart() }.items[0].quantity)
        assertEquals("2", (row(f, R.id.cart_item_quantity) as TextView).text)
        row(f, R.id.cart_decrement_button).performClick(); waitIdle(f)
        row(f, R.id.cart_decrement_button).performClick(); waitIdle(f)  // below the minimum: removed
        assertEquals(0, runBlocking { client.fetchCart() }.items.size)
        assertEquals(View.VISIBLE, f.binding.emptyGroup.visibility)
    }

    @Test fun failedEditShowsToastAndLocksUntilPull() {
        runBlocking { addCartItems(client, 101, emptyList()) }
        val f = open()
        // The item is removed on the server after the fragment has loaded it, so the next
        // increment targets an item that no longer exists and fails.
        runBlocking { removeCartItem(client, client.fetchCart().items[0].key) }
        row(f, R.id.cart_increment_button).performClick(); waitIdle(f)
        assertEquals("暂时无法更新购物车，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertEquals("更新结果暂未确认，请下拉刷新核对后再操作。", f.binding.interactionStatus.text)
        assertFalse(f.adapter.editable)
        // onRefresh is called directly in place of a pull gesture, and the reload then finds the
        // server cart empty.
        ActionTask(0, f).onRefresh(); waitIdle(f)
        assertEquals(View.VISIBLE, f.binding.emptyGroup.visibility)
    }

    @Test fun browseSwitchesToCategoriesAndCheckoutOpensWhenIdle() {
        runBlocking { addCartItems(client, 101, emptyList()) }
        val main = Robolectric.buildActivity(com.symetor.client.MainActivity::class.java).setup().get()
        main.binding.cartTab.performClick()
        // Idling lets the tab switch commit its fragment transaction before the fragment is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val f = main.supportFragmentManager.findFragmentByTag("CART") as CartFragment
        waitIdle(f)
        // Checkout is tapped only after waitIdle, once the cart load has ended.
        f.binding.checkoutButton.performClick()
        assertEquals(com.symetor.client.ui.NativeCheckoutActivity::class.java.name,
            shadowOf(main).nextStartedActivity.component!!.className)
        f.binding.browseButton.performClick()
        assertEquals(app.ui.TabDestination.CATEGORIES, main.currentTab)
    }
}
