/*
 * Sends the quoted billing/shipping pair to the cart repository, and renders the returned cart
 * only if the form's addresses still match that pair. Any failure clears the quoted address and
 * shows retry. The busy state is always cleared, and quoting restarts when neither a retry nor a
 * recorded quote remains.
 */
package app.account

import com.google.gson.JsonObject
import com.symetor.client.ui.NativeCheckoutActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * What NativeCheckoutActivity.requestQuote launches for the quoted addresses; the continuation
 * argument is unused (always null).
 */
internal class ShippingUpdateTask(
    private val target: NativeCheckoutActivity,
    private val addresses: Pair<JsonObject, JsonObject>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The coroutine body; it hands the stored activity and address pair to `updateShipping`.
     */
    override suspend fun invoke(p1: CoroutineScope) = updateShipping(target, addresses)

    suspend fun updateShipping(activity: NativeCheckoutActivity, quote: Pair<JsonObject, JsonObject>) {
        // 任何失败都必须清除上一版可结算总额。
        try {
            val response = activity.getCartRepository().updateCustomerAddress(quote.first, quote.second)
            // 掩码期间地址可能已再次改变。只应用响应地址没有变化时的 Store API 快照；
            // 旧地址响应只允许结束加载，不能覆盖新地址已经清空的总额。
            val current = runCatching { activity.buildAddresses(false).toString() }.getOrNull()
            // Compares string forms of the two pairs; a failed rebuild yields null, so the
            // response is dropped.
            if (current == quote.toString()) {
                activity.quotedAddress = quote.toString()
                NativeCheckoutActivity.renderCart(activity, response)
                activity.status.text = "运费和总额已更新，请核对物流及合计。"
            }
        } catch (error: Exception) {
            activity.quotedAddress = null
            activity.retryVisible = true
            activity.status.text = error.message ?: "运费计算失败。"
        }
        activity.setBusy(false)
        // Restarts quoting when nothing is quoted and no retry is offered, for example after a
        // dropped stale response when `quotedAddress` was already null.
        if (!activity.retryVisible && activity.quotedAddress == null) activity.getQuoteScheduler().restart()
    }
}
