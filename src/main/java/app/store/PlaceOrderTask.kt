package app.store

import com.google.gson.JsonObject

/** Sends the order; until the server answers, the repository keeps it as pending. */
class PlaceOrderTask(private val order: JsonObject, private val client: CartRepository) {
    suspend operator fun invoke(): JsonObject {
        client.setPendingOrder(true)
        val response = client.request("checkout", order)
        client.setPendingOrder(false)
        return response
    }
}
