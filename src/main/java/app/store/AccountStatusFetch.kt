package app.store

import com.symetor.client.data.AccountStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Whether the shop's "my account" page shows a signed-in session; the body is [AccountStatusLoader]. */
@Suppress("UNCHECKED_CAST")
suspend fun StoreApiClient.fetchAccountStatus(): AccountStatus =
    withContext(Dispatchers.IO, AccountStatusLoader(this, null) as suspend CoroutineScope.() -> AccountStatus)
