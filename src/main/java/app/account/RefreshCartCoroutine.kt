/*
 * Re-reads the cart for checkout and renders it. An invalid cart is turned into an exception, so
 * every failure goes through one catch that shows retry and puts the error message in the status
 * line. After a success the status text depends on whether the repository reports a pending order.
 * RefreshCartCoroutine wraps the call as a suspend lambda over CoroutineScope.
 */
package app.account

import com.symetor.client.net.StoreJson.isValid
import com.symetor.client.ui.NativeCheckoutActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun NativeCheckoutActivity.refreshCartCoroutine() {
    try {
        val cart = getCartRepository().fetchCart("cart", null)
        // Throwing here routes an incomplete cart into the catch, so its message becomes the
        // status text.
        if (!cart.isValid()) throw IllegalStateException("购物车返回不完整，请重新读取。")
        // After an earlier unconfirmed coupon result, the user is told the coupon state was
        // re-read.
        if (cartNeedsReload) couponStatus.text = "优惠券状态已重新读取，请核对已使用的优惠券。"
        cartNeedsReload = false
        NativeCheckoutActivity.renderCart(this, cart)
        status.text = when {
            getCartRepository().hasPendingOrder() -> "上次下单结果待确认，请联系客服核对。"
            else -> "填写完整地址后自动计算运费；扫码支付默认使用。"
        }
    } catch (error: Exception) {
        retryVisible = true
        // The generic text is used only when the exception has no message.
        status.text = error.message ?: "购物车暂时无法读取。"
    }
    loadingCart = false
    updateState()
    // Quotes restart only when the retry control is not showing.
    if (!retryVisible) getQuoteScheduler().restart()
}

/** What NativeCheckoutActivity.loadCart launches; the continuation argument is unused (always null). */
class RefreshCartCoroutine(
    private val activity: NativeCheckoutActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = activity.refreshCartCoroutine()
}
