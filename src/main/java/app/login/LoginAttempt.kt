package app.login

import android.app.Activity
import android.view.View
import com.symetor.client.R
import com.symetor.client.auth.NativeLoginActivity
import java.util.concurrent.CancellationException

/**
 * Submits the credentials and updates the UI according to the resulting AuthChallenge.
 * Runtime failures during the attempt are treated as an unexpected result.
 */
internal suspend fun NativeLoginActivity.loginAttempt(username: String, password: String) {
        val result = try {
            val session = SiteSession()
            session.fetch(
                username,
                password,
                // Pass the toggle's current state.
                binding.rememberCheckBox.isChecked,
            )
        } catch (e: CancellationException) {
            // CancellationException is itself a RuntimeException, so this clause must stay ahead
            // of the RuntimeException one, or cancellation would be reported as Unexpected.
            throw e // never swallow cancellation
        } catch (e: RuntimeException) {
            // Exceptions that are not RuntimeException, such as IOException, are not caught here
            // and reach the caller.
            AuthChallenge.Unexpected
        }
        // Only touch the UI if the activity is still alive.
        if (isFinishing || isDestroyed) return
        when (result) {
            // setResult must come before finish() for the caller to receive RESULT_OK.
            AuthChallenge.Success -> { setResult(Activity.RESULT_OK); finish() }
            is Challenge -> {
                pendingChallenge = result.url
                binding.statusText.setText(R.string.challenge_required)
                binding.statusText.visibility = View.VISIBLE
                binding.challengeButton.visibility = View.VISIBLE
                setBusy(false) // re-enable inputs
                binding.statusText.setText(R.string.challenge_required)
            }
            AuthChallenge.WrongCredentials -> NativeLoginActivity.showStatus(this, R.string.error_credentials)
            AuthChallenge.NetworkError -> NativeLoginActivity.showStatus(this, R.string.error_connection)
            AuthChallenge.Unexpected, AuthChallenge.Timeout -> NativeLoginActivity.showStatus(this, R.string.error_unexpected)
            AuthChallenge.Cancelled -> NativeLoginActivity.showStatus(this, R.string.error_cancelled)
        }
        loginGuard.set(false) // release the single-flight gate
}
