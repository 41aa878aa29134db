/*
 * Sends the edited address fields for one user to the account repository, then updates the
 * activity from the result. On success it redraws the address view and shows a saved notice. On
 * failure it sets the activity's saving flag, through the editing alias, and shows the error.
 */
package app.account

import androidx.core.view.isVisible
import com.symetor.client.data.MobileAddresses
import com.symetor.client.ui.NativeAccountActivity
import app.store.AccountApiException
import app.store.InvalidAddressException
import app.store.MobileApiClient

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
            // If accountRepository is null, the !! throws inside runCatching, so that case also
            // ends in onFailure.
            activity.accountRepository!!.updateAddresses(
                userId = userId,
                addresses = addresses,
                fields = fields
            )
        }.onSuccess { saved ->
            activity.content.removeAllViews()
            activity.showAddresses(saved)
            activity.status.apply {
                text = "已保存"
                isVisible = true
            }
        }.onFailure { error ->
            activity.editing = !((error as? AccountApiException)?.statusCode == 400 || error is InvalidAddressException)
            activity.showError(error)
        }
        // This sits outside runCatching, so the busy state is cleared after success and after
        // failure alike.
        activity.setBusy(false)
    }
}

// The names this task uses for MobileApiClient.updateAddresses and NativeAccountActivity's static helpers and saving flag.
private suspend fun MobileApiClient.updateAddresses(userId: String, addresses: MobileAddresses, fields: LinkedHashMap<String, String>) =
    updateAddresses(type = userId, identity = addresses, inputs = LinkedHashMap<String, Any?>(fields))

private fun NativeAccountActivity.showAddresses(addresses: MobileAddresses) = NativeAccountActivity.showAddresses(this, addresses)

private fun NativeAccountActivity.showError(error: Throwable) = NativeAccountActivity.showError(this, error)

private var NativeAccountActivity.editing: Boolean
    get() = saving
    set(value) { saving = value }
