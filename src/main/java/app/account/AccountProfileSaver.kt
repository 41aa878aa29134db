/*
 * Sends the edited profile names to the repository, then redraws the form from the profile it
 * returns and shows a saved notice. On failure it reports the error instead. Busy is cleared after
 * either outcome.
 */
package app.account

import androidx.core.view.isVisible
import app.store.AccountApiException
import app.store.InvalidAddressException
import com.symetor.client.data.MobileProfile
import com.symetor.client.ui.NativeAccountActivity

/**
 * Saves the profile names for [NativeAccountActivity], like [SaveAddressesTask] does the addresses.
 */
class AccountProfileSaver(
    private val activity: NativeAccountActivity,
    private val profile: MobileProfile,
    private val fields: LinkedHashMap<String, String>
) {
    suspend fun save() {
        runCatching {
            // The fields are copied into a new map before the call.
            activity.accountRepository!!.updateProfile(profile, LinkedHashMap<String, Any?>(fields))
        }.onSuccess { saved ->
            activity.content.removeAllViews()
            NativeAccountActivity.showProfileForm(activity, saved)
            activity.status.apply {
                text = "已保存"
                isVisible = true
            }
        }.onFailure { error ->
            activity.saving = !((error as? AccountApiException)?.statusCode == 400 || error is InvalidAddressException)
            NativeAccountActivity.showError(activity, error)
        }
        activity.setBusy(false)
    }
}
