package app.account

import androidx.core.view.isVisible
import com.symetor.client.data.MobileAddresses
import com.symetor.client.ui.NativeAccountActivity
import app.store.AccountApiException
import app.store.InvalidAddressException

/**
 * Saves the address bundle for [NativeAccountActivity].
 */
class SaveAddressesTask(
    private val activity: NativeAccountActivity,
    private val userId: String,
    private val addresses: MobileAddresses,
    private val fields: LinkedHashMap<String, String>
) {
    suspend fun save() {
        runCatching {
            // A null repository throws here, and runCatching routes that failure to showError.
            activity.accountRepository!!.updateAddresses(
                type = userId,
                identity = addresses,
                inputs = LinkedHashMap<String, Any?>(fields)
            )
        }.onSuccess { saved ->
            activity.content.removeAllViews()
            NativeAccountActivity.showAddresses(activity, saved)
            activity.status.apply {
                text = "已保存"
                isVisible = true
            }
        }.onFailure { error ->
            activity.saving = !((error as? AccountApiException)?.statusCode == 400 || error is InvalidAddressException)
            NativeAccountActivity.showError(activity, error)
        }
        // runCatching absorbs every failure, so the busy state is cleared after both success and
        // error.
        activity.setBusy(false)
    }
}
