package app.store

import app.account.CartFragment
import com.symetor.client.data.StoreCart
import com.symetor.client.data.StoreCartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun updateCartItemQuantity(
    client: StoreApiClient,
    itemKey: String,
    quantity: Int,
): StoreCart {
    // The item key becomes part of the path, so any slash in it starts a new segment.
    val url = client.buildUrl("wp-json/wc/store/v1/cart/items/$itemKey", linkedMapOf("quantity" to quantity.toString()))
    withContext(Dispatchers.IO) {
        // The PUT response body is discarded, and the returned cart comes from a separate fetch.
        client.executeRequest(url, HttpMethod.PUT, true, "application/json")
    }
    return client.fetchCart()
}

suspend fun updateCartItemQuantity(fragment: CartFragment, item: StoreCartItem, quantity: Int): StoreCart {
    val context = fragment.requireContext()
    val client = ClientHolder.getClient(context)
    val key = item.key
    // A quantity of zero or less removes the item instead.
    if (quantity <= 0) {
        // Removal goes through the plain client overload, so token recovery wraps the call only
        // once.
        return client.runWithCartTokenRecovery { removeCartItem(client, key) }
    }
    return client.runWithCartTokenRecovery { updateCartItemQuantity(client, key, quantity) }
}

/**
 * The cart edit CartFragment.runCartAction is handed by the quantity callers:
 * updateCartItemQuantity for the fragment's item and quantity. completion and arity are not used.
 */
class UpdateCartItemQuantity(
    private val fragment: CartFragment,
    private val item: StoreCartItem,
    private val quantity: Int,
    completion: Continuation<*>?,
    arity: Int,
) : suspend () -> StoreCart {
    override suspend fun invoke(): StoreCart = updateCartItemQuantity(fragment, item, quantity)
}
