/*
 * Loads the account into `activity.session` and, on success, enables the submit button. On failure
 * it shows a status message and the login entry. A `pending` error code disables submit and tells
 * the user to log in with the new password first.
 */
package app.account

import android.view.View
import app.store.PasswordOperationException
import com.symetor.client.ui.PasswordChangeActivity
import java.util.concurrent.CancellationException

suspend fun verifyPasswordChange(activity: PasswordChangeActivity, initial: Boolean) {
    try {
        activity.session = activity.repository.fetchAccount()
        activity.status.text = "请输入当前密码，再设置新密码。"
        activity.submit.text = "确认修改密码"
        activity.submit.isEnabled = true
    } catch (e: CancellationException) {
        // Rethrown so that a cancelled coroutine is not shown as a verification failure.
        throw e
    } catch (e: Exception) {
        val pending = (e as? PasswordOperationException)?.code == "pending"
        val message = if (pending) "上次修改结果尚未确认，请先尝试用新密码重新登录，不要重复提交。"
        else "安全验证未完成，暂时不能修改密码。请重新检查服务；如果仍失败，请重新登录。"
        activity.status.text = message
        activity.login.visibility = View.VISIBLE
        activity.submit.text = if (pending) "请先重新登录" else "重新检查服务"
        activity.submit.isEnabled = !pending
        // The dialog appears only on the initial check; later checks update just the status text.
        if (initial) activity.showMessage("暂时无法修改", message, pending)
    } finally {
        // Cleared on success, failure and cancellation alike.
        activity.verifying = false
    }
}
