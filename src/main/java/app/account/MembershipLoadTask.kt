package app.account

import androidx.lifecycle.lifecycleScope
import app.store.AccountApiException
import app.store.MobileApiClient
import com.symetor.client.ui.MembershipActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Loads membership data from the server for [MembershipActivity].
 */
class MembershipLoadTask(
    private val activity: MembershipActivity
) {

    suspend fun load() {
        try {
            val snapshot = MobileApiClient(activity.applicationContext).getMembership()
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
        activity.content.addView(createLabel(activity, message, padded = true))
        activity.content.addView(
            createActionButton(activity, "重新读取", primary = false) {
                // Retry shows loading again and reruns load(), which rebuilds this error view if
                // it fails again.
                activity.lifecycleScope.launch {
                    activity.showLoading()
                    load()
                }
            }
        )
    }
}
