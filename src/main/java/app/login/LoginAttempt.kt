package app.login

import android.app.Activity
import android.view.View
import com.symetor.client.R
import com.symetor.client.auth.NativeLoginActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Submits the credentials and updates the UI according to the resulting AuthChallenge.
 * Runtime failures during the attempt are treated as an unexpected result.
 */
internal suspend fun NativeLoginActivity.loginAttempt(username: String, password: String) {
        val result = try {
            val session = SiteSession()
            session.fetch(
                username = username,
                password = password,
                // Pass the toggle's current state.
                rememberMe = binding.rememberMe.isChecked,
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
            AuthChallenge.WrongCredentials -> showStatus(R.string.error_credentials)
            AuthChallenge.NetworkError -> showStatus(R.string.error_connection)
            AuthChallenge.Unexpected, AuthChallenge.Timeout -> showStatus(R.string.error_unexpected)
            AuthChallenge.Cancelled -> showStatus(R.string.error_cancelled)
        }
        loginGuard.set(false) // release the single-flight gate
}

/** SiteSession.fetch with the named parameters used above. */
private suspend fun SiteSession.fetch(username: String, password: String, rememberMe: Boolean): Any? =
    fetch(username, password, rememberMe)

/** NativeLoginActivity.showStatus for this activity. */
private fun NativeLoginActivity.showStatus(messageId: Int) = NativeLoginActivity.showStatus(this, messageId)

/**
 * The coroutine NativeLoginActivity launches for one attempt; it runs [loginAttempt]. The completion
 * argument is unused (launch supplies its own).
 */
class LoginAttempt(
    private val username: String,
    private val password: String,
    private val activity: NativeLoginActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = activity.loginAttempt(username, password)
}
