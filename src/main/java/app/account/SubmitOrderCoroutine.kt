/*
 * Places an order only if the cart still matches what the user reviewed. It re-fetches the cart
 * and compares six sections with `initialCart`. If any differ, it re-renders and asks the user to
 * check again. If all match, it builds the order from both quotes and the agreement checkbox, then
 * places it. After that it replaces the screen with a success message and two action buttons. Any
 * exception becomes the status text, and busy is cleared in every caught case.
 */
package app.account

import app.store.PlaceOrderTask
import com.symetor.client.net.StoreJson
import androidx.lifecycle.lifecycleScope
import com.symetor.client.ui.NativeCheckoutActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun launchSubmitOrder(activity: NativeCheckoutActivity, quotes: Pair<JsonObject, JsonObject>, initialCart: JsonObject) =
    activity.lifecycleScope.launch { submitOrder(activity, quotes, initialCart) }

suspend fun submitOrder(
    activity: NativeCheckoutActivity,
    quotes: Pair<JsonObject, JsonObject>,
    initialCart: JsonObject,
) {
    try {
        val repository = activity.getCartRepository()
        val cart = repository.request("cart", null)
        // Refuse to submit if anything the user reviewed has changed on the server since.
        val hasUpdate = listOf("items", "totals", "shipping_rates", "fees", "payment_methods", "coupons").any {
            cart[it] != initialCart[it]
        }
        if (hasUpdate) {
            NativeCheckoutActivity.renderCart(activity, cart)
            activity.status.text = "购物车或金额已变化，请重新核对后下单。"
        } else {
            // The agreement checkbox state is read here, at submit time.
            val order = StoreJson.buildOrder(quotes.first, quotes.second, cart, activity.agreed.isChecked)
            activity.status.text = "正在提交，请勿重复下单…"
            // `NonCancellable` lets the order request finish even if the lifecycle scope is
            // cancelled mid-request, for example when the activity is destroyed. The result is
            // read as a JSON object holding `order_id`.
            val order_id = withContext(NonCancellable) {
                PlaceOrderTask(order, (activity.getCartRepository())).invoke()
            }
            // Set only after the order has been placed successfully.
            activity.placingOrder = true
            // The whole checkout content is cleared and rebuilt as a confirmation page.
            activity.content.removeAllViews()
            activity.content.addView(
                activity.createLabel("下单成功", 24f),
            )
            activity.content.addView(
                activity.createLabel("订单号：${StoreJson.getString("order_id", order_id)}", 15f),
            )
            activity.content.addView(
                activity.createLabel("请联系在线客服获取支付二维码。此提示不代表已付款。", 15f),
            )
            // The two buttons are bound to `CheckoutActions` codes 7 and 8.
            activity.content.addView(
                ViewHelpers.createActionButton(
                    activity,
                    "联系在线客服",
                    false,
                    CheckoutActions(activity, 7),
                ),
            )
            activity.content.addView(
                ViewHelpers.createActionButton(
                    activity,
                    "返回购物车",
                    false,
                    CheckoutActions(activity, 8),
                ),
            )
        }
    } catch (e: Exception) {
        // A failure in the fetch, the order build or the placement ends here, and nothing on
        // screen is replaced.
        activity.status.text = e.message ?: "暂时无法下单，请联系客服。"
    }
    activity.setBusy(false)
}
