/*
 * Adds the chosen product variations to the cart and then gives visual feedback on the product
 * detail screen. The add-to-cart button is restored first, whatever the outcome. On success, a
 * copy of the product image flies from its place on screen toward the toolbar cart button,
 * shrinking and fading as it goes. When there is no cart button, it flies toward the top-right
 * corner instead. If animators are off or the layout is not ready, a toast is shown instead, and a
 * failure toast reports errors.
 */
package app.account

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.store.ClientHolder
import app.store.VariationSelection
import app.store.addCartItems
import app.store.StoreApiClient
import com.symetor.client.R
import com.symetor.client.data.StoreProduct
import com.symetor.client.ui.ProductDetailActivity

suspend fun addToCartAnimationJob(activity: ProductDetailActivity, product: StoreProduct, itemIds: List<VariationSelection>) {
    val result = runCatching {
        val client = ClientHolder.getClient(activity)
        client.runWithCartTokenRecovery { token ->
            client.addCartItems(token, product.id, itemIds)
        }
    }
    // The button is reset before the result is checked, so success and failure both leave it
    // enabled, without the spinner and without the loading state description; invalidate redraws
    // it after the showSpinner change.
    activity.binding.addToCartButton.isEnabled = true
    activity.binding.addToCartButton.showSpinner = false
    ViewCompat.setStateDescription(activity.binding.addToCartButton, null)
    activity.binding.addToCartButton.invalidate()
    result.onSuccess {
        val root = activity.binding.root
        val image = activity.binding.productImage
        // Falls back to the toast when system animations are disabled, there is no image to copy,
        // or the root has not been laid out; a zero-size root would give meaningless positions.
        if (!ValueAnimator.areAnimatorsEnabled() || image.drawable == null || root.width == 0 || root.height == 0) {
            Toast.makeText(activity, R.string.toast_added_to_cart, Toast.LENGTH_SHORT).show()
            return@onSuccess
        }
        // Window coordinates of the root are subtracted from those of the image and the cart
        // button, so the translations below are measured from the root's top-left corner.
        val rootLocation = IntArray(2).also(root::getLocationInWindow)
        val imageLocation = IntArray(2).also(image::getLocationInWindow)
        val cartButton = activity.binding.toolbar.findViewById<View>(R.id.cart_button)
        // Without a cart button the array stays at zeros and is never read.
        val cartLocation = IntArray(2).also { location -> cartButton?.getLocationInWindow(location) ?: Unit }
        val flyingImage = activity.binding.cartFlyImage
        flyingImage.setImageDrawable(image.drawable)
        // 72dp in pixels; with a density of 2.0 this is 144 px.
        val flightSize = (72 * activity.resources.displayMetrics.density).toInt()
        // Centres the flying image over the product image; for example, an image at x 100 in a
        // root at x 0 with width 400 gives 100 + (400 - 144) / 2 = 228.
        val startX = (imageLocation[0] - rootLocation[0]).toFloat() + (image.width - flightSize) / 2f
        val startY = (imageLocation[1] - rootLocation[1]).toFloat() + (image.height - flightSize) / 2f
        // The fallback target sits 16dp in from the right edge; with a root width of 1080 at
        // density 2 this gives 1080 - 144 - 32 = 904.
        val endX = if (cartButton != null) {
            (cartLocation[0] - rootLocation[0]).toFloat() + (cartButton.width - flightSize) / 2f
        } else {
            (root.width - flightSize).toFloat() - (16 * activity.resources.displayMetrics.density).toInt()
        }
        val endY = if (cartButton != null) {
            (cartLocation[1] - rootLocation[1]).toFloat() + (cartButton.height - flightSize) / 2f
        } else {
            (8 * activity.resources.displayMetrics.density).toInt().toFloat()
        }
        // Every property is reset because an earlier flight leaves the view gone, scaled to 0.28
        // and at alpha 0.4.
        flyingImage.visibility = View.VISIBLE
        flyingImage.alpha = 1f
        flyingImage.scaleX = 1f
        flyingImage.scaleY = 1f
        flyingImage.translationX = startX
        flyingImage.translationY = startY
        // Moves the image for 360 ms while it shrinks to 28% and fades to 40%.
        val flight = AnimatorSet().apply {
            duration = 360
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(flyingImage, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(flyingImage, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(flyingImage, View.SCALE_X, 1f, 0.28f),
                ObjectAnimator.ofFloat(flyingImage, View.SCALE_Y, 1f, 0.28f),
                ObjectAnimator.ofFloat(flyingImage, View.ALPHA, 1f, 0.4f),
            )
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hiding the view at the end leaves it ready for the reset above on the
                        // next add.
                        flyingImage.visibility = View.GONE
                    }
                },
            )
        }
        flight.start()
    }
    result.onFailure {
        Toast.makeText(activity, R.string.toast_add_cart_failed, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The call shape used above. addCartItems already runs inside StoreApiClient.runWithCartTokenRecovery (the
 * client keeps the cart token), so this runs the block once and hands it no token of its own.
 */
private suspend fun <T> StoreApiClient.runWithCartTokenRecovery(block: suspend (token: Unit) -> T): T = block(Unit)

/** app.store.addCartItems for this client; the token is the placeholder handed over above. */
private suspend fun StoreApiClient.addCartItems(@Suppress("UNUSED_PARAMETER") token: Unit, productId: Int, itemIds: List<VariationSelection>) =
    addCartItems(this, productId, itemIds)
