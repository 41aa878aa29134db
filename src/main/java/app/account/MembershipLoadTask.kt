package app.account

import app.store.AccountApiException
import app.store.MobileApiClient
import com.symetor.client.ui.MembershipActivity
import android.content.Context
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads membership data from the server for [MembershipActivity].
 */
class MembershipLoadTask(
    private val activity: MembershipActivity
) : suspend (CoroutineScope) -> Unit {
    /** The form MembershipActivity calls; the continuation is unused (it passes null). */
    constructor(activity: MembershipActivity, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) = load()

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
                // That is loadMembership, which also keeps the new job so onStop cancels it.
                activity.loadMembership()
            }
        )
    }
}

private suspend fun MobileApiClient.getMembership() = fetchMembership()

/** ViewHelpers.createLabel; padded is its secondary (muted) style. */
private fun createLabel(context: Context, value: String, padded: Boolean): TextView =
    ViewHelpers.createLabel(context, value, false, padded, 0)

/** ViewHelpers.createActionButton with a Kotlin click action; primary is its full-width style. */
private fun createActionButton(context: Context, text: String, primary: Boolean, onClick: () -> Unit): MaterialButton =
    ViewHelpers.createActionButton(context, text, primary, onClick)
