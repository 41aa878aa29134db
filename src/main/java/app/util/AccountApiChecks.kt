package app.util

import app.store.AccountApiException
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Session cookie, account API response and password rules shared by the account clients. */
object AccountApiChecks {
    /** The session token of WordPress's logged-in cookie ("login|expiry|token|hmac") in a Cookie header, or null. */
    @JvmStatic
    fun sessionNonce(cookieHeader: String?): String? {
        for (cookie in cookieHeader.orEmpty().split(';')) {
            val (name, value) = cookie.trim().split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            if (!name.startsWith("wordpress_logged_in_")) continue
            val parts = value.replace("%7C", "|").replace("%7c", "|").split('|')
            if (parts.size == 4 && parts[2].isNotBlank()) return parts[2]
        }
        return null
    }

    /** The account API's JSON object; it must echo the request id, and the pinned account id when there is one. */
    @JvmStatic
    fun parseResponse(text: String, requestId: String, accountId: Int?): JsonObject {
        val json = JsonParser.parseString(text).asJsonObject
        if (json["request_id"]?.asString != requestId) throw AccountApiException(502, "request_id_mismatch")
        if (accountId != null && json["account_id"]?.asInt != accountId) throw AccountApiException(401)
        return json
    }

    /** Null when the three passwords may be sent, else the message for the form. */
    @JvmStatic
    fun validatePasswords(currentPassword: String, newPassword: String, confirmPassword: String): String? = when {
        currentPassword.isEmpty() -> "请输入当前密码。"
        currentPassword.toByteArray().size > 4096 -> "当前密码过长。"
        newPassword.length < 8 || newPassword.toByteArray().size > 4096 -> "新密码需为 8 个字符以上。"
        newPassword == currentPassword -> "新密码不能与当前密码相同。"
        newPassword != confirmPassword -> "两次输入的新密码不一致。"
        else -> null
    }

    /** The password endpoint's JSON object; it must echo the request id, and the base revision where it carries one. */
    @JvmStatic
    fun parsePasswordResponse(text: String, requestId: String, baseRevision: Int?): JsonObject {
        val json = JsonParser.parseString(text).asJsonObject
        require(json["request_id"]?.asString == requestId)
        require(baseRevision == null || json["base_revision"] == null || json["base_revision"].asInt == baseRevision)
        return json
    }
}
