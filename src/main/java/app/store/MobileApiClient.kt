/*
 * Wraps the shop's mobile account API behind suspend calls that read membership, profile, orders
 * and addresses, and that write profile and address changes. Each call goes through request, which
 * builds the URL, reads the session cookie and pins its session nonce on first use, then hands the
 * actual exchange to AccountApiRequest on the IO dispatcher. Update methods first re-fetch the
 * current record and compare it with the caller's snapshot, so that a changed record is rejected
 * with 409 before the PUT. The PUT then carries that record's write nonce.
 */
package app.store

import android.content.Context
import android.webkit.CookieManager
import com.symetor.client.data.MobileAddresses
import com.symetor.client.data.MobileOrderDetail
import com.symetor.client.data.MobileOrders
import com.symetor.client.data.MobileProfile
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.util.AccountApiChecks
import kotlinx.coroutines.CoroutineScope

internal class MobileApiClient(context: Context) {
    @JvmField val baseUrl = "https://shop.example/"
    private val gson = Gson()
    /**
     * Redirects and connection retries are off, so each call reaches only the URL it was built for
     * and fails instead of being replayed; callTimeout bounds the whole call at 25 seconds.
     */
    @JvmField val client = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .retryOnConnectionFailure(false)
        .callTimeout(25, TimeUnit.SECONDS)
        .build()
    private val store by lazy { CookieManager.getInstance() }
    /** The cookie store as the compiled frames (AccountApiRequest, the cookie readers) read it. */
    @JvmField val cookieManager: Lazy<CookieManager> = lazy { store }
    /**
     * fetchProfile accepts a profile only when its id equals this value, so while it is null every
     * profile is rejected.
     */
    @JvmField var userId: Int? = null
    var nonce: String? = null
    /**
     * This flag marks whether request has pinned a nonce yet, so a pinned value is never
     * overwritten.
     */
    var nonceCaptured = false

    suspend fun fetchMembership(): MembershipSnapshot {
        // request runs first so the nonce is pinned before the cookie is read again below; a 401
        // from that check is thrown outside the try and keeps its code.
        val body = request("membership", method = "POST", body = "{}")
        val meta = withContext(Dispatchers.Main.immediate) { AccountApiChecks.sessionNonce(store.getCookie(baseUrl)) }
            ?: throw AccountApiException(401)
        if (meta != nonce) throw AccountApiException(401)
        // Inside this block every failure, including a missing key, a wrong type or a failed
        // require, becomes 502 invalid_membership.
        return try {
            val json = JsonParser.parseString(body).asJsonObject
            require(json["schema"].asString == "dpa-membership-readonly/1")
            require(json["read_only"].asJsonPrimitive.let { it.isBoolean && it.asBoolean })
            val points = json["points"]!!.takeUnless { it is JsonNull }?.asJsonPrimitive?.let {
                require(it.isString)
                it.asString.also { value ->
                    require(value.matches(Regex("-?(0|[1-9][0-9]{0,17})(\\.[0-9]{1,8})?")))
                }
            }
            val rankElement = json["rank"]
            // With no rank, the snapshot has points only, and name and badge are null.
            if (rankElement is JsonNull) return MembershipSnapshot(points, null, null)
            val rank = rankElement.asJsonObject
            // The rank id is validated but not kept in the snapshot.
            rank["id"].asString.also {
                require(it.matches(Regex("[1-9][0-9]{0,9}")))
            }
            val name = rank["name"].asString.also {
                require(it.isNotBlank() && it.length <= 120 && it.none(Char::isISOControl) && !it.contains('<') && !it.contains('>'))
            }
            val badge = rank["badge_url"]!!.takeUnless { it is JsonNull }?.asString?.let {
                Urls.resolveUrl(it, baseUrl)
            }
            MembershipSnapshot(points, name, badge)
        } catch (e: Exception) {
            throw AccountApiException(502, "invalid_membership")
        }
    }

    suspend fun fetchProfile(): MobileProfile = postAndDecode("me", MobileProfile::class.java, "{}")
        .takeIf { it.id > 0 && it.id == userId }
        ?: throw AccountApiException(502, "profile_identity_mismatch")

    suspend fun updateProfile(identity: MobileProfile, inputs: LinkedHashMap<String, Any?>): MobileProfile {
        AddressChecks.requireValid(inputs, requireFull = false)
        // Only the three name fields may be sent, and at least one of them must be present.
        require(inputs.isNotEmpty() && inputs.keys.all { it in setOf("display_name", "first_name", "last_name") })
        val current = fetchProfile()
        if (current.id != identity.id) throw AccountApiException(401)
        // The caller's snapshot must still match the server's names; otherwise the edit would be
        // based on stale data, so it fails with 409.
        if (listOf(current.displayName, current.firstName, current.lastName) != listOf(identity.displayName, identity.firstName, identity.lastName)) throw AccountApiException(409)
        return put("me", inputs, current.writeNonce, MobileProfile::class.java)
    }

    suspend fun fetchOrders(page: Int): MobileOrders {
        require(page > 0)
        // Pages start at 1; page 3 sends {"page":3}.
        return postAndDecode("orders", MobileOrders::class.java, """{"page":$page}""")
    }

    suspend fun fetchOrder(id: Long): MobileOrderDetail {
        require(id > 0)
        return postAndDecode("orders/$id", MobileOrderDetail::class.java, "{}").also {
            if (it.id != id) throw AccountApiException(502, "order_identity_mismatch")
        }
    }

    suspend fun fetchAddresses(): MobileAddresses {
        // The profile fetch checks the user id first; its id then stamps ownerId on the addresses.
        val profile = fetchProfile()
        val addresses = postAndDecode("addresses", MobileAddresses::class.java, "{}")
            .copy(ownerId = profile.id)
        // After both requests, the cookie's nonce must still equal the pinned one.
        val cookie = withContext(Dispatchers.Main.immediate) { AccountApiChecks.sessionNonce(store.getCookie(baseUrl)) }
        if (cookie == null || cookie != nonce) throw AccountApiException(401)
        return addresses
    }

    suspend fun updateAddresses(type: String, identity: MobileAddresses, inputs: LinkedHashMap<String, Any?>): MobileAddresses {
        require(type == "billing" || type == "shipping")
        AddressChecks.requireValid(inputs, requireFull = true)
        require(inputs.isNotEmpty())
        require(inputs.keys.all {
            // email is accepted only for billing.
            it in setOf("first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country", "phone") ||
                (type == "billing" && it == "email")
        })
        val current = fetchAddresses()
        if (current.ownerId != identity.ownerId) throw AccountApiException(401)
        val expected = if (type == "billing") identity.billing else identity.shipping
        val actual = if (type == "billing") current.billing else current.shipping
        if (actual != expected) throw AccountApiException(409)
        // The response is stamped with the current ownerId, so later updates compare against the
        // same owner.
        return put("addresses/$type", inputs, current.writeNonce, MobileAddresses::class.java).copy(ownerId = current.ownerId)
    }

    suspend fun request(path: String, method: String, body: String, nonce: String? = null): String {
        val builder = baseUrl.toHttpUrl().newBuilder()
        // Each segment is added separately and percent-encoded on its own, so "orders/42" ends as
        // .../v2/orders/42.
        for (segment in "wp-json/dpa-mobile/v2/$path".split('/')) {
            builder.addPathSegment(segment)
        }
        val url = builder.build().toString()
        check(url.toHttpUrl().isHttps)
        // The cookie store is read on the main dispatcher here and in the checks above.
        val cookie = withContext(Dispatchers.Main.immediate) { store.getCookie(url) }
        val meta = AccountApiChecks.sessionNonce(cookie) ?: throw AccountApiException(401)
        // The first session nonce seen is pinned; later requests must carry the same one.
        if (!nonceCaptured) {
            this.nonce = meta
            nonceCaptured = true
        }
        // The nonce parameter shadows the field, so this.nonce is the pinned value, while the call
        // below passes the caller's nonce.
        if (this.nonce != meta) throw AccountApiException(401)

        // The request itself, with its path, body, cache and account checks, is AccountApiRequest's.
        @Suppress("UNCHECKED_CAST")
        return withContext(Dispatchers.IO, AccountApiRequest(this, url, method, cookie, body, nonce, null) as suspend CoroutineScope.() -> String)
    }

    suspend fun <T> postAndDecode(path: String, type: Class<T>, body: String): T =
        gson.fromJson(request(path, method = "POST", body = body), type)

    suspend fun <T> put(path: String, body: Map<String, Any?>?, nonce: String, type: Class<T>): T {
        // A blank write nonce fails with 403 before any request is made.
        if (nonce.isBlank()) throw AccountApiException(403)
        return gson.fromJson(
            request(path, "PUT", body?.let(gson::toJson) ?: "null", nonce),
            type
        )
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}

/** The URL helper used above: ref resolved against base. */
private object Urls {
    /**
     * If ref cannot be resolved, !! throws, and fetchMembership turns that into 502.
     */
    fun resolveUrl(ref: String, base: String): String = base.toHttpUrl().resolve(ref)!!.toString()
}
