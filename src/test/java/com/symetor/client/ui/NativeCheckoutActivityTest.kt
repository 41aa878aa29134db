/*
 * Runs NativeCheckoutActivity under Robolectric against the stub shop. Before each test the stub
 * is reset, its session signed out and the cached store client dropped. open() adds product 101 to
 * the cart, optionally signs in, builds the activity and waits until its busy and loading flags
 * clear and, when signed in, until an address has been quoted. Helpers flatten the view tree into
 * texts, find a view by exact text and collect the shipping-rate radios. The tests drive address
 * entry, rate choice, coupons, terms, ordering and support.
 */
package com.symetor.client.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.account.StubSession
import app.store.ClientHolder
import app.store.addCartItems
import com.symetor.client.SupportActivity
import kotlinx.coroutines.runBlocking
import com.symetor.client.net.StoreJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.ShopStubServer
import java.time.Duration

/** Native checkout against the stub: cart, prefill, quote, rates, coupons, terms, order, support. */
@RunWith(RobolectricTestRunner::class)
class NativeCheckoutActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    /**
     * Clearing cachedClient keeps a client from an earlier test out of this one.
     */
    @Before fun reset() { ShopStubServer.startOnce().reset(); StubSession.signOut(); ClientHolder.cachedClient = null }

    private val client get() = ClientHolder.getClient(ApplicationProvider.getApplicationContext())

    /**
     * Polls for up to 20 s; each round sleeps 20 ms of real time for network threads and advances
     * the looper 100 ms for posted and delayed work. It returns quietly on timeout, leaving the
     * following assertion to fail.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Idle means no request in flight, no cart load, the first load done and the cart repository
     * not busy.
     */
    private fun idle(a: NativeCheckoutActivity) = waitFor { !a.busy && !a.loadingCart && !a.initialLoad && !a.getCartRepository().isBusy() }

    private fun open(signIn: Boolean = true): NativeCheckoutActivity {
        // The cart is filled before the activity starts so its first load already sees product
        // 101.
        runBlocking { addCartItems(client, 101, emptyList()) }
        if (signIn) assertTrue(StubSession.signIn())
        val a = Robolectric.buildActivity(NativeCheckoutActivity::class.java).setup().get()
        idle(a)
        if (signIn) waitFor { a.quotedAddress != null && !a.busy }
        return a
    }

    /**
     * Depth-first over the tree, keeping the text of each TextView, which includes buttons and
     * radio buttons.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun button(a: NativeCheckoutActivity, text: String): View {
        // Returns the first view in depth-first order whose text equals the label exactly; the !!
        // fails the test when none matches.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(a.content)!!
    }

    /**
     * Each rate row is a group under shippingRates whose children are all radio buttons; the cast
     * fails otherwise.
     */
    private fun radios(a: NativeCheckoutActivity): List<RadioButton> = (0 until a.shippingRates.childCount)
        .map { a.shippingRates.getChildAt(it) }.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) as RadioButton } }

    @Test fun opensWithCartAndSignedInAddressThenQuotes() {
        val a = open()
        assertTrue(texts(a.review.first as View).any { it.contains("Pod Starter Kit") })
        assertEquals("Alice", a.shipping.fieldInputs["first_name"]!!.text.toString())
        assertTrue(a.addressStatus.text.startsWith("已带入当前账户的收货地址"))
        assertEquals("运费和总额已更新，请核对物流及合计。", a.status.text)
        // Only the part of each radio label before the " — " separator, the rate name, is
        // compared.
        assertEquals(listOf("Standard delivery", "Store pickup"), radios(a).map { it.text.split(" — ")[0] })
    }

    @Test fun typedAddressIsQuotedAndInvalidInputSendsNothing() {
        val a = open(signIn = false)
        assertEquals("登录后可带入已保存地址，也可以手动填写。", a.addressStatus.text)
        val f = a.shipping.fieldInputs
        mapOf("first_name" to "张三", "last_name" to "Lee", "email" to "bob@example.com", "address_1" to "1 Main Street",
            "city" to "Shanghai", "postcode" to "200000").forEach { (k, v) -> f[k]!!.setText(v) }
        // 15 steps of 100 ms give 1.5 s of looper time, yet with these values nothing is quoted;
        // changing only the first name to Bob lets a quote go out.
        repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals("请填写完整地址，运费和总额会自动更新。", a.status.text)
        assertEquals(null, a.quotedAddress)
        f["first_name"]!!.setText("Bob")
        waitFor { a.quotedAddress != null }
        idle(a)
        assertEquals(listOf("International delivery"), radios(a).map { it.text.split(" — ")[0] })
    }

    @Test fun choosingARateChangesTheTotals() {
        val a = open()
        // Shipping totals are minor-unit strings: the first rate costs 800, and choosing the
        // second brings it to 0.
        assertEquals("800", StoreJson.getString("total_shipping", StoreJson.getObject("totals", a.cart)))
        radios(a)[1].performClick()
        idle(a)
        assertEquals("0", StoreJson.getString("total_shipping", StoreJson.getObject("totals", a.cart)))
        assertEquals("物流及合计已更新，请核对。", a.status.text)
    }

    @Test fun couponsApplyAndRemoveWithTheirChecks() {
        val a = open()
        fun apply(code: String) { a.couponInput.setText(code); a.couponApply.performClick(); idle(a) }
        apply("  ")
        assertEquals("请输入优惠码。", a.couponStatus.text)
        // A code holding a control character is rejected as malformed.
        apply("ab\u0007c")
        assertEquals("优惠码格式不正确。", a.couponStatus.text)
        apply("nope")
        assertEquals("优惠券未应用，请检查优惠码、有效期或使用条件。", a.couponStatus.text)
        apply("save10")
        assertEquals("优惠券已使用，金额将自动更新。", a.couponStatus.text)
        // A successful code clears the input; the same code in upper case is then reported as
        // already used.
        assertEquals("", a.couponInput.text.toString())
        apply("SAVE10")
        assertEquals("该优惠券已使用。", a.couponStatus.text)
        button(a, "移除").performClick(); idle(a)
        assertEquals("优惠券已移除，金额将自动更新。", a.couponStatus.text)
    }

    @Test fun termsDialogShowsThePageAndTheBoxGatesTheOrder() {
        val a = open()
        assertFalse(a.placeOrder.isEnabled)
        button(a, "查看条款和条件").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor { texts(dialog.window!!.decorView).any { it.contains("Goods are shipped") } }
        val text = texts(dialog.window!!.decorView).first { it.contains("Goods are shipped") }
        // The dialog shows the fetched terms text from its heading on, without the internal note.
        assertTrue(text.startsWith("Terms and conditions") && !text.contains("internal note"))
        a.agreed.isChecked = true
        assertTrue(a.placeOrder.isEnabled)
    }

    @Test fun placesTheOrderThenOffersSupportAndBack() {
        val a = open()
        a.agreed.isChecked = true
        // Placing the order first asks for confirmation; the positive button sends it.
        a.placeOrder.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle() runs the click work posted to the main looper before the network wait starts.
        shadowOf(Looper.getMainLooper()).idle()
        idle(a)
        assertTrue(texts(a.content).containsAll(listOf("下单成功", "订单号：2001")))
        button(a, "联系在线客服").performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(SupportActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("extra_support_mode", false))
        button(a, "返回购物车").performClick()
        assertTrue(a.isFinishing)
    }

    @Test fun aCartChangedBeforeConfirmingIsNotOrdered() {
        val a = open()
        a.agreed.isChecked = true
        a.placeOrder.performClick()
        // The cart gains product 104 between the confirm prompt and the click, so the order is
        // refused and both items stay in the cart.
        runBlocking { addCartItems(client, 104, emptyList()) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        idle(a)
        assertEquals("购物车或金额已变化，请重新核对后下单。", a.status.text)
        assertTrue(runBlocking { client.fetchCart() }.items.size == 2)
    }
}
