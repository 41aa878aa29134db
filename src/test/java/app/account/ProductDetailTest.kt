/*
 * Drives ProductDetailActivity through Robolectric against ShopStubServer. It uses the package's
 * start, waitFor and next helpers to launch the screen with intent extras, to run the main looper
 * until background loads land, and to read the activities the screen starts. The server is started
 * once for the class and reset before every test, because one test sets it offline and another
 * adds to its cart. Each test first waits for the product to load, or for the loading view to go
 * away, before it touches the buttons that depend on it.
 */
package app.account

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.store.ClientHolder
import coil.drawable.CrossfadeDrawable
import com.symetor.client.SupportActivity
import com.symetor.client.WebViewActivity
import com.symetor.client.ui.ProductDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import stub.ShopStubServer

/** Product detail (ProductDetailActivity) against the stub server: options, add to cart, web page, support, error. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ProductDetailTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    /**
     * The same running instance is reset each time, so the offline flag set in
     * addToCartFailureShowsToastAndFreesButton does not carry into later tests.
     */
    @Before fun reset() = ShopStubServer.startOnce().reset()

    @Test fun detailAddsChosenVariationToCart() {
        val detail = start<ProductDetailActivity>("extra_product_id" to 103, "extra_fallback_title" to "Fruit")
        // The product arrives from a background request, so waitFor keeps running the main looper
        // every 20 ms, for up to 15 s, until it is set.
        waitFor { detail.product != null }
        // the stub's picture, decoded for the view, replaces the gallery placeholder
        val placeholder = (detail.getDrawable(android.R.drawable.ic_menu_gallery) as BitmapDrawable).bitmap
        // While Coil fades in an image the view holds a CrossfadeDrawable, and its end drawable is
        // the final picture. Any other drawable is used as it is, and the lambda gives null unless
        // the result is a BitmapDrawable.
        val image = { detail.binding.productImage.drawable.let { (it as? CrossfadeDrawable)?.end ?: it } as? BitmapDrawable }
        // The picture counts as shown once its width differs from the placeholder's, so a picture
        // exactly as wide as the icon would keep this waiting until it times out.
        waitFor { image()?.bitmap?.let { it.width != placeholder.width } == true }
        // Only the RadioGroup children of the container are kept, one group per attribute to
        // choose.
        val groups = (0 until detail.binding.variationSelectorContainer.childCount)
            .map(detail.binding.variationSelectorContainer::getChildAt).filterIsInstance<RadioGroup>()
        assertEquals(2, groups.size)
        // The button stays disabled until every group has a choice: with one of the two groups
        // checked it is still off, and with both checked it turns on.
        assertFalse(detail.binding.addToCartButton.isEnabled)
        (groups[0].getChildAt(1) as RadioButton).isChecked = true
        assertFalse(detail.binding.addToCartButton.isEnabled)
        (groups[1].getChildAt(1) as RadioButton).isChecked = true
        assertTrue(detail.binding.addToCartButton.isEnabled)
        detail.binding.addToCartButton.performClick()
        // The button is disabled while the request runs, so its coming back on marks the end of
        // the add-to-cart call.
        waitFor { detail.binding.addToCartButton.isEnabled }
        // with an image to fly, the flight runs instead of the toast
        assertNull(ShadowToast.getTextOfLatestToast())
        // The cart is read back from the server through the client ClientHolder keeps, so the
        // check covers what was stored and not only what the screen shows.
        val cart = runBlocking { ClientHolder.getClient(detail).fetchCart() }
        // Mint + 6 mg is variation 1034 of product 103
        assertEquals(listOf(1034), cart.items.map { it.id })
        // The values come in group order, taken from the second button of each group as checked
        // above.
        assertEquals(listOf("Mint", "6 mg"), cart.items[0].variation.map { it.value })
    }

    @Test fun outOfStockProductOpensItsPageAndSupport() {
        val detail = start<ProductDetailActivity>("extra_product_id" to 102)
        waitFor { detail.product != null }
        // For this product the add-to-cart button opens the product's web page in WebViewActivity
        // instead of adding anything.
        detail.binding.addToCartButton.performClick()
        // next takes the most recently started intent off the queue, and the !! fails the test
        // when nothing was started.
        val web = next(detail)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(detail.product.permalink, web.getStringExtra("extra_url"))
        detail.binding.supportButton.performClick()
        val support = next(detail)!!
        assertEquals(SupportActivity::class.java.name, support.component!!.className)
        // The extra is read with a default of false, so a true here means the screen set it
        // explicitly.
        assertTrue(support.getBooleanExtra("extra_support_mode", false))
    }

    @Test fun unknownProductShowsFallbackAndNetworkError() {
        // Without a product id only the fallback title is passed, so the load cannot produce a
        // product.
        val detail = start<ProductDetailActivity>("extra_fallback_title" to "Lost")
        // The product never arrives here, so the wait is for the loading view to be hidden
        // instead.
        waitFor { detail.binding.loadingView.visibility == View.GONE }
        assertEquals("Lost", detail.binding.productTitle.text.toString())
        // The description area shows the network-error text, and the title keeps the fallback.
        assertEquals("网络错误，请下拉重试", detail.binding.descriptionText.text.toString())
        assertFalse(detail.binding.addToCartButton.isEnabled)
    }

    @Test fun addToCartFailureShowsToastAndFreesButton() {
        val detail = start<ProductDetailActivity>("extra_product_id" to 101)
        waitFor { detail.product != null }
        // The server goes offline only after the product has loaded, so the screen is complete and
        // only the add-to-cart request fails.
        ShopStubServer.startOnce().offline = true
        detail.binding.addToCartButton.performClick()
        // The click disables the button at once, before the request returns.
        assertFalse(detail.binding.addToCartButton.isEnabled)
        // the spinner: a circle of radius 12 dp, right of the label and centred in height
        val button = detail.binding.addToCartButton.apply { layout(0, 0, 600, 120) }
        val arcs = mutableListOf<RectF>()
        // The Canvas subclass records a copy of each oval passed to drawArc instead of drawing it.
        // single() then requires that exactly one arc was drawn.
        button.onDraw(object : Canvas(Bitmap.createBitmap(600, 120, Bitmap.Config.ARGB_8888)) {
            override fun drawArc(oval: RectF, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) { arcs += RectF(oval) }
        })
        // 12 dp in pixels. At density 1 and a right padding p, the expected oval is left 588 - p,
        // top 48, right 600 - p, bottom 72.
        val radius = 12 * button.resources.displayMetrics.density
        assertEquals(RectF(600 - button.paddingRight - 2 * radius, 60 - radius, 600f - button.paddingRight, 60 + radius), arcs.single())
        // Once the failed request finishes, the button is usable again and the failure toast is
        // the latest toast.
        waitFor { detail.binding.addToCartButton.isEnabled }
        assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast())
    }
}
