/*
 * Adds one unit of a product, with its chosen variation attributes, to the server cart and returns
 * the cart the server sends back. The checks and the POST both run inside the client's cart-token
 * recovery, so when a token is rejected the whole block, checks included, runs a second time.
 */
package app.store

import com.symetor.client.data.StoreCart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addCartItems(
    client: StoreApiClient,
    productId: Int,
    variations: List<VariationSelection>,
): StoreCart {
    // Fixed at one, so the quantity check below always passes.
    val quantity = 1
    return client.runWithCartTokenRecovery {
        require(productId > 0)
        require(quantity > 0)
        val query = linkedMapOf("id" to productId.toString(), "quantity" to quantity.toString())
        // Each selected variation is sent as an indexed attribute/value pair.
        variations.forEachIndexed { index, variation ->
            require(variation.attribute.isNotBlank())
            require(variation.value.isNotBlank())
            query["variation[$index][attribute]"] = variation.attribute
            query["variation[$index][value]"] = variation.value
        }
        val url = client.buildUrl("wp-json/wc/store/v1/cart/add-item", query)
        withContext(Dispatchers.IO) {
            client.gson.fromJson(
                client.executeRequest(url, HttpMethod.POST, true, "application/json"),
                StoreCart::class.java,
            )
        }
    }
}
