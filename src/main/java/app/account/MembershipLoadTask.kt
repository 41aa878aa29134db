package app.account

import app.store.AccountApiException
import app.store.MobileApiClient
import com.symetor.client.ui.MembershipActivity
import java.util.concurrent.CancellationException

/**
 * Loads membership data from the server for [MembershipActivity].
 */
class MembershipLoadTask(
    private val activity: MembershipActivity
) {

    suspend fun load() {
        try {
            val snapshot = MobileApiClient(activity.applicationContext).fetchMembership()
            activity.renderSnapshot(snapshot)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            showError(error)
        }
    }

    private fun showError(error: Exception) {
        activity.content.removeAllViews()
        // Errors that are not API errors have no status code and get the generic message.
        val statusCode = (error as? AccountApiException)?.statusCode
        val message = when (statusCode) {
            401 -> "请返回账户页登录后，再查看会员信息。"
            404, 503 -> "会员信息服务尚未就绪。不会显示示例数据，请稍后重试。"
            else -> "暂时无法安全读取会员信息，请稍后重试。"
        }
        activity.content.addView(ViewHelpers.createLabel(activity, message, false, true, 0))
        // Retry is loadMembership: loading again, and the new job is kept so onStop cancels it.
        activity.content.addView(ViewHelpers.createActionButton(activity, "重新读取", false, MembershipActivityAction(activity, 0)))
    }
}
