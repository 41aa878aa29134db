/*
 * Handles the password-change screen's click actions. Action 0 submits the form and any other
 * value opens the login screen. On submit it clears old field errors and checks the three inputs.
 * If a check fails it marks the first relevant field; if all pass it locks the form and starts
 * `changePassword` in the activity's lifecycle scope. It reads and sets the activity's shared
 * `saving`, `finished` and `session` state.
 */
package app.account

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.AccountApiChecks
import com.symetor.client.auth.NativeLoginActivity
import com.symetor.client.ui.PasswordChangeActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch

class PasswordChangeClickHandler(
    private val activity: PasswordChangeActivity,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
            // While a submit is running or after the screen has finished, a repeat tap only shows
            // a message. `finished` is passed as the dialog's third argument.
            if (activity.saving || activity.finished) activity.showMessage("请勿重复提交", activity.status.text.toString(), activity.finished) else {
                val currentSession = activity.session
                if (currentSession == null) {
                    // With no session loaded, the tap re-runs the service check instead of
                    // submitting.
                    activity.checkService(true)
                } else {
                val fields = activity.inputFields

                // Indices 0, 1 and 2 are read as the current, new and confirm passwords, so
                // `inputFields` needs at least three entries.
                val current = fields[0].text.toString()

                val new = fields[1].text.toString()

                val confirm = fields[2].text.toString()

                var field: TextInputEditText? = null
                // Clears old errors on every field. It walks up the parents to the nearest
                // `TextInputLayout`, so the error sits on the layout, and it falls back to the
                // edit text's own error.
                fields.forEach { input ->
                    var parentView = input.parent
                    while (parentView is View && parentView !is TextInputLayout) parentView = parentView.parent
                    if (parentView is TextInputLayout) parentView.error = null else input.error = null
                }
                val message = AccountApiChecks.validatePasswords(current, new, confirm)
                if (message != null) {
                    // Mark and focus the field the validation message refers to.
                    field = fields[run {
                        when {
                            // An empty current password, or one over 4096 bytes in UTF-8, marks
                            // field 0. The mismatch message marks field 2. Any other message marks
                            // field 1, so current "abc" with the mismatch message selects index 2.
                            current.isEmpty() || current.toByteArray().size > 4096 -> 0
                            message == "两次输入的新密码不一致。" -> 2
                            else -> 1
                        }
                    }]
                    var parentView = field.parent
                    while (parentView is View && parentView !is TextInputLayout) parentView = parentView.parent
                    if (parentView is TextInputLayout) parentView.error = message else field.error = message
                    field.requestFocus()
                    activity.showMessage("请检查密码", message, false)
                } else {
                    // Set before launching so that further taps hit the guard at the top. Nothing
                    // in this handler resets it.
                    activity.saving = true

                    activity.submit.apply {
                        isEnabled = false
                        text = "正在修改，请稍候…"
                    }
                    fields.forEach { input ->
                        input.isEnabled = false
                    }
                    activity.status.text = "正在修改，请勿重复提交…"

                    val systemService = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)

                    val inputMethodManager = systemService as android.view.inputmethod.InputMethodManager

                    inputMethodManager.hideSoftInputFromWindow(activity.content.windowToken, 0)
                    // The coroutine is bound to the activity's lifecycle and receives the non-null
                    // session captured above.
                    activity.lifecycleScope.launch {
                        changePassword(activity, currentSession, current, new, confirm)
                    }
                }
                }
            }
            }
            else -> {
                // Any action other than 0 opens native login, reports `RESULT_OK` and closes this
                // screen.
                activity.startActivity(Intent(activity, NativeLoginActivity::class.java))
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }
}

/** The submit the handler starts: [passwordChangeSubmitJob]. */
private suspend fun changePassword(
    activity: PasswordChangeActivity,
    request: app.store.PasswordChallenge,
    currentPassword: String,
    newPassword: String,
    confirmPassword: String,
) = passwordChangeSubmitJob(activity, request, currentPassword, newPassword, confirmPassword)
