/*
 * Submits a password change through the activity's repository and updates the activity for three
 * outcomes: success, a failure whose result is unconfirmed, and a failure reported as needing
 * login. In that last case the form is unlocked and an error may be shown on the current-password
 * field. The password fields are cleared afterwards in every case.
 */
package app.account

import android.app.Activity
import android.view.View
import android.view.ViewParent
import app.store.PasswordChallenge
import app.store.PasswordOperationException
import com.symetor.client.ui.PasswordChangeActivity
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.CancellationException

suspend fun passwordChangeSubmitJob(
    activity: PasswordChangeActivity,
    request: PasswordChallenge,
    currentPassword: String,
    newPassword: String,
    confirmPassword: String,
) {
    // The outer finally clears the entered passwords after success, after a handled error and on
    // cancellation.
    try {
        try {
            activity.repository.changePassword(
                request = request,
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
            )
            activity.finished = true
            activity.submit.text = "密码已修改"
            activity.login.visibility = View.VISIBLE
            activity.setResult(Activity.RESULT_OK)
            activity.showMessage(
                title = "修改成功",
                message = "密码已修改，请使用新密码重新登录。",
                loginAfter = true,
            )
        } catch (cancelled: CancellationException) {
            // Coroutine cancellation uses this same exception type, so it is rethrown rather than
            // shown to the user as a failed change.
            throw cancelled
        } catch (error: Exception) {
            // Errors of any other type give a null operation, so they take the unconfirmed-result
            // path.
            val operation = error as? PasswordOperationException
            // Known codes get specific messages whatever needsLogin says; for example,
            // "dpa_password_rate_limited" always gets the retry-later text.
            val message =
                when (operation?.code) {
                    "dpa_password_challenge_expired" -> "安全验证已过期，请返回后重新打开此页。"
                    "dpa_password_current_invalid" -> "当前密码不正确，请重新输入。"
                    "dpa_password_rate_limited" -> "尝试次数较多，请 15 分钟后再试。"
                    else ->
                        if (operation?.needsLogin == true) {
                            "此次未修改密码，请返回后重新尝试。"
                        } else {
                            "结果尚未确认，请先尝试用新密码登录，不要重复提交。"
                        }
                }
            // Unless the error says needsLogin, the outcome is treated like a possible success:
            // the page is finished, login is offered and RESULT_OK is set, which steers the user
            // to try the new password rather than resubmit.
            if (operation?.needsLogin != true) {
                activity.finished = true
                activity.submit.text = "结果待确认"
                activity.login.visibility = View.VISIBLE
                activity.setResult(Activity.RESULT_OK)
            } else {
                activity.saving = false
                activity.submit.apply {
                    // Resubmitting is allowed only for a wrong current password or the policy
                    // code; other failures leave the button disabled with the cannot-change label.
                    isEnabled =
                        operation.code == "dpa_password_current_invalid" ||
                            operation.code == "dpa_password_policy"
                    text = if (isEnabled) "确认修改密码" else "暂时无法修改"
                }
                activity.inputFields.forEach { it.isEnabled = true }
                if (operation.code == "dpa_password_current_invalid") {
                    val current = activity.inputFields[0]
                    // Show the error on the enclosing TextInputLayout when there is one.
                    var parent: ViewParent? = current.parent
                    // Walks up the parents until a TextInputLayout or a non-View parent such as
                    // the view root is found.
                    while (parent is View && parent !is TextInputLayout) {
                        parent = parent.parent
                    }
                    if (parent is TextInputLayout) {
                        parent.error = message
                    } else {
                        current.error = message
                    }
                }
            }
            // loginAfter follows finished, so it is true on the unconfirmed path and keeps the
            // activity's earlier value otherwise.
            activity.showMessage(
                title = if (operation?.needsLogin == true) "密码未修改" else "需要确认结果",
                message = message,
                loginAfter = activity.finished,
            )
        }
    } finally {
        activity.inputFields.forEach { field -> field.text?.clear() }
    }
}
