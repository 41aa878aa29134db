/*
 * Removes one cart line by its key and returns the cart as it stands afterwards. The low-level
 * overload sends a DELETE with the cart token, ignores the reply and reads the cart again with a
 * separate GET. The fragment overload gets the shared client for the fragment's context and runs
 * that inside token recovery, and RemoveCartItem wraps it as a no-argument suspend block.
 */
package app.store

import app.account.CartFragment
import com.symetor.client.data.StoreCart
import com.symetor.client.data.StoreCartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun removeCartItem(
    client: StoreApiClient,
    itemKey: String,
): StoreCart {
    val url = client.buildUrl("wp-json/wc/store/v1/cart/items/$itemKey", linkedMapOf())
    withContext(Dispatchers.IO) {
        client.executeRequest(url, HttpMethod.DELETE, true, "application/json")
    }
    return client.fetchCart()
}

suspend fun removeCartItem(fragment: CartFragment, item: StoreCartItem): StoreCart {
    val context = fragment.requireContext()
    val client = ClientHolder.getClient(context)
    val key = item.key
    return client.runWithCartTokenRecovery {
        removeCartItem(client = client, itemKey = key)
    }
}

/**
 * The cart edit CartFragment.runCartAction is handed by the remove callers: removeCartItem for
 * the fragment's item. completion and arity are not used.
 */
class RemoveCartItem(
    private val fragment: CartFragment,
    private val item: StoreCartItem,
    completion: Continuation<*>?,
    arity: Int,
) : suspend () -> StoreCart {
    override suspend fun invoke(): StoreCart = removeCartItem(fragment, item)
}
