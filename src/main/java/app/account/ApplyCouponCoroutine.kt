/*
 * Applies or removes a coupon through the cart repository and then decides whether the requested
 * change actually took effect. If the update throws or returns a cart that fails isValid, the code
 * reads the cart again instead. If there is still no valid cart, it sets cartNeedsReload and shows
 * the retry control. Otherwise it renders the cart and compares its coupons list with the code.
 * ApplyCouponCoroutine wraps the call as a suspend lambda over CoroutineScope.
 */
package app.account

import com.symetor.client.net.StoreJson
import com.symetor.client.net.StoreJson.isValid
import com.symetor.client.ui.NativeCheckoutActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun NativeCheckoutActivity.applyCouponCoroutine(couponCode: String, remove: Boolean) {
    val response = try {
        // takeIf turns an invalid cart into null, so the fallback read handles it the same way as
        // a thrown exception.
        getCartRepository().updateCoupon(couponCode, remove).takeIf { it.isValid() }
    } catch (e: Exception) {
        null
    }
    // The coupon call failed or returned an incomplete cart, so read the cart again
    val validated = response ?: runCatching { getCartRepository().fetchCart("cart", null) }.getOrNull()
    // The fallback read is validated again; runCatching has already turned its failure into null.
    val cart = validated?.takeIf { it.isValid() }
    if (cart == null) {
        cartNeedsReload = true
        retryVisible = true
        couponStatus.text = "优惠券结果未确认，请先重新读取购物车，不要重复使用。"
        status.text = "请重新读取购物车后再继续结账。"
    } else {
        cartNeedsReload = false
        NativeCheckoutActivity.renderCart(this, cart)
        // The input is trimmed and compared ignoring case, so " save10" matches a cart coupon
        // "SAVE10".
        val codeStillApplied = StoreJson.getArray("coupons", cart).any {
            StoreJson.getString("code", it).equals(couponCode.trim(), ignoreCase = true)
        }
        // Applying with the code found gives changed true; removing while the code is still listed
        // gives true != true, which is false.
        val changed = codeStillApplied != remove
        couponStatus.text = if (changed) {
            if (remove) "优惠券已移除，金额将自动更新。" else "优惠券已使用，金额将自动更新。"
        } else {
            if (remove) "优惠券仍在使用中，请核对购物车。" else "优惠券未应用，请检查优惠码、有效期或使用条件。"
        }
        // The input is cleared only after a successful apply, so failed applies and removals keep
        // the typed code.
        if (changed && !remove) couponInput.text.clear()
    }
    // Busy is cleared on both branches, but quotes restart only when the cart no longer needs a
    // reload.
    setBusy(false)
    if (!cartNeedsReload) getQuoteScheduler().restart()
}

/** What NativeCheckoutActivity.submitCoupon launches; the continuation argument is unused (always null). */
class ApplyCouponCoroutine(
    private val activity: NativeCheckoutActivity,
    private val couponCode: String,
    private val remove: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = activity.applyCouponCoroutine(couponCode, remove)
}
