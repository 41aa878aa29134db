/*
 * Fetches the native login status on the IO dispatcher and renders the account hint and login
 * button from it. A failed fetch becomes a null status, which shows a retry hint, but the button
 * is still enabled and opens the same log-in/log-out action.
 */
package app.account

import app.store.ClientHolder
import app.store.fetchAccountStatus
import com.symetor.client.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 读取原生登录状态并渲染账号入口。 */
internal suspend fun AccountFragment.loadAccountStatus() {
    val status = runCatching {
        val client = ClientHolder.getClient(requireContext())
        withContext(Dispatchers.IO) { client.fetchAccountStatus() }
    }.getOrNull()
    // The fetch suspends, so the view may be gone by now; rendering stops here rather than
    // touching a dead binding.
    if (binding == null) return
    accountStatus = status
    binding.accountHint.text = when (status?.isLoggedIn) {
        true -> "已登录。订单、收货地址和资料可在下方管理。"
        false -> "登录后查看订单并管理收货地址与账户资料。"
        null -> "暂时无法确认登录状态，请稍后重试。"
    }
    binding.loginButton.isEnabled = true
    val label = if (status?.isLoggedIn == true) getString(R.string.account_logout) else getString(R.string.account_login_register)
    binding.loginButton.text = label
    binding.loginButton.setOnClickListener { openAccountLanding() }
}

// The button's action: the log-in/log-out of AccountMenuClickListener mode 4 that onViewCreated set.
private fun AccountFragment.openAccountLanding() = AccountMenuClickListener(this, 4).onClick(getBinding().loginButton)
