/*
 * Builds a new site session that accepts cookies, and an account client that reads and stores
 * cookies through that session. It asks the server for the account status and closes the activity
 * with a toast only on Success; any other status leaves the activity open.
 */
package app.ui

import app.login.AccountClient
import app.login.AuthChallenge.Success
import app.login.SiteSession
import app.login.cookieHeaderFor
import app.login.persistCookies

import com.symetor.client.R
import com.symetor.client.WebViewActivity

internal suspend fun WebViewActivity.checkAccountReady() {
    val session = SiteSession().also { it.cookieManager.setAcceptCookie(true) }
    val accountClient = AccountClient(
        baseUrl = session.baseUrl,
        client = session.client,
        userAgent = session.userAgent,
        cookieJar = session::cookieHeaderFor,
        cookieStore = session::persistCookies,
    )
    val status = accountClient.checkAccountStatus()
    // Cleared for every status, before the result is checked.
    accountCheckRunning = false
    when (status) {
        Success -> {
            // Skipped if the activity is already closing. accountReady is set before finish so later
            // page callbacks stop calling handleAccountPage.
            if (!isFinishing && !isDestroyed) {
                accountReady = true
                showToast(R.string.bootstrap_session_valid)
                finish()
            }
        }

        else -> Unit
    }
}
