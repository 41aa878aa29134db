/*
 * Prefills the checkout address forms from the signed-in account. It reads the profile and the
 * saved addresses, requires both to belong to the same id and fills the shipping and billing
 * forms. Any exception, including the IllegalStateException from check, becomes an address status
 * message. A 401 status gets its own sign-in hint. The finally block always clears initialLoad,
 * and it refreshes state and restarts quotes only while the activity is alive.
 */
package app.account

import app.store.AccountApiException
import app.store.MobileApiClient
import com.symetor.client.ui.NativeCheckoutActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun NativeCheckoutActivity.loadAddressCoroutine() {
    try {
        val client = MobileApiClient(applicationContext)
        val profile = client.fetchProfile()
        val addresses = client.fetchAddresses()
        check(profile.id == addresses.ownerId)
        // The shipping email falls back to the profile email when the saved billing email is
        // blank. Only shipping's boolean result picks the status text.
        val filled = shipping.fillFromAddress(addresses.shipping, addresses.billing.email.ifBlank { profile.email })
        billing.fillFromAddress(addresses.billing, profile.email)
        shipping.fillEmail(profile.email)
        addressStatus.text = if (filled) {
            "已带入当前账户的收货地址。请核对英文姓名和地址；如含中文，请先修改。"
        } else {
            "请手动填写收货地址；正在编辑的内容不会被覆盖。"
        }
    } catch (error: Exception) {
        addressStatus.text = when {
            error is AccountApiException && error.statusCode == 401 -> "登录后可带入已保存地址，也可以手动填写。"
            else -> "已存地址暂未读取，可手动填写。"
        }
    } finally {
        initialLoad = false
        // This guard stops UI updates and quote restarts on an activity that is finishing or
        // already destroyed.
        if (!isFinishing && !isDestroyed) {
            updateState()
            getQuoteScheduler().restart()
        }
    }
}

/** What NativeCheckoutActivity.onCreate launches; the continuation argument is unused (always null). */
class LoadAddressCoroutine(
    private val activity: NativeCheckoutActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = activity.loadAddressCoroutine()
}
