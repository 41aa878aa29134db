/*
 * Sends the chosen package and rate to `cart/select-shipping-rate` and renders the cart returned.
 * On any exception it clears the quoted address, shows retry and puts the error in the status
 * line. `setBusy(false)` runs after both paths.
 */
package app.account

import com.symetor.client.net.StoreJson
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.symetor.client.ui.NativeCheckoutActivity
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

fun launchSelectShippingRate(activity: NativeCheckoutActivity, pack: JsonObject, rate: JsonObject) =
    activity.lifecycleScope.launch { selectShippingRate(activity, pack, rate) }

suspend fun selectShippingRate(
    activity: NativeCheckoutActivity,
    packageParams: JsonObject,
    rateParams: JsonObject,
) {
    try {
        val repository = activity.getCartRepository()
        val packageId = StoreJson.getString("package_id", packageParams)
        val rateId = StoreJson.getString("rate_id", rateParams)
        val cart = repository.request("cart/select-shipping-rate", JsonObject().apply {
            // The package id is parsed to an integer, so "12" is sent as 12. A non-numeric id
            // throws and lands in the catch below. The rate id stays a string.
            add("package_id", JsonPrimitive(java.lang.Integer.parseInt(packageId)))
            addProperty("rate_id", rateId)
        })
        NativeCheckoutActivity.renderCart(activity, cart)
        activity.status.text = "物流及合计已更新，请核对。"
    } catch (e: Exception) {
        activity.quotedAddress = null
        activity.retryVisible = true
        // Uses the exception's message when it has one, otherwise a fixed fallback.
        activity.status.text = e.message ?: "物流更新失败，请重试计算。"
    }
    activity.setBusy(false)
}
