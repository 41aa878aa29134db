package app.store

import android.content.Context
import app.compat.CompatWrapper
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * The dpa-mobile password endpoint: POST gives the challenge (base revision and write nonce), PUT changes the
 * password. The session cookie is read on the main thread, the requests run through CompatWrapper.changePassword.
 */
@Suppress("UNCHECKED_CAST")
class PasswordRepository(context: Context) {
    @JvmField val http = CompatWrapper(0, OkHttpClient())
    @JvmField val passwordUrl = "https://shop.example/wp-json/dpa-mobile/v2/password"

    private suspend fun sessionCookie(): String =
        withContext(Dispatchers.Main.immediate, LoginCookieAction(this, null) as suspend CoroutineScope.() -> Pair<String, String>).first

    suspend fun fetchAccount(): PasswordChallenge {
        val cookie = sessionCookie()
        val json = withContext(Dispatchers.IO, EmptyPostAction(this, cookie, null) as suspend CoroutineScope.() -> JsonObject)
        return PasswordChallenge(json["base_revision"].asInt, json["write_nonce"].asString)
    }

    /** Sends current and new password with a fresh operation id; the confirmation was checked by the form and is not sent. */
    suspend fun changePassword(request: PasswordChallenge, currentPassword: String, newPassword: String, confirmPassword: String) {
        val cookie = sessionCookie()
        val operationId = UUID.randomUUID().toString().replace("-", "")
        val body = JsonObject().apply {
            addProperty("current_password", currentPassword)
            addProperty("new_password", newPassword)
            addProperty("operation_id", operationId)
        }.toString()
        withContext(Dispatchers.IO, PasswordUpdateAction(this, cookie, body, request, operationId, null) as suspend CoroutineScope.() -> JsonObject)
    }
}
