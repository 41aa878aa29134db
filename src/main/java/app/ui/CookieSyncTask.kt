package app.ui

import app.login.AccountClient
import app.login.AuthChallenge.Success
import app.login.SiteSession as AccountSession
import app.login.cookieHeaderFor
import app.login.persistCookies

import com.symetor.client.R
import com.symetor.client.WebViewActivity

internal suspend fun WebViewActivity.cookieSyncTask() {
    // Cookies must be accepted before the account check so returned cookies can be persisted.
    val session = AccountSession().also { it.cookieManager.setAcceptCookie(true) }
    val accountClient = AccountClient(
        baseUrl = session.baseUrl,
        client = session.client,
        userAgent = session.userAgent,
        fetch = session::cookieHeaderFor,
        onCookies = session::persistCookies,
    )
    val status = accountClient.checkAccountStatus()
    // Reset whatever the status turns out to be.
    widgetOpened = false
    when (status) {
        Success -> {
            // Skipped if the activity is already closing. pageReady is set before finish so later
            // page callbacks stop calling handleAccountPage.
            if (!isFinishing && !isDestroyed) {
                pageReady = true
                showToast(R.string.bootstrap_session_valid)
                finish()
            }
        }

        else -> Unit
    }
}

/** AccountClient under the parameter names the cookie hooks are passed with above. */
private fun AccountClient(
    baseUrl: String,
    client: okhttp3.OkHttpClient,
    userAgent: String,
    fetch: suspend (url: String) -> String?,
    onCookies: suspend (String, List<String>) -> Unit,
) = app.login.AccountClient(baseUrl, client, userAgent, cookieJar = fetch, cookieStore = onCookies)
