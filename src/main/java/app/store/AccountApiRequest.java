/*
 * Runs one account API write as a coroutine body. It checks the URL, method, body and nonce
 * against a fixed allow-list, then sends a single JSON request through the client's OkHttp
 * instance with redirects and retries turned off. The reply is accepted only if it is successful
 * JSON, marked no-store, carries the expected version header and shows no sign of caching. The
 * accepted reply goes through AccountApiChecks.parseResponse together with the request id and the
 * client's userId. Its account_id then replaces client.userId, and the reply's JSON text becomes
 * the result.
 */
package app.store;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.io.CloseableKt;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.util.AccountApiChecks;
import com.google.gson.JsonParser;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AccountApiRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * JSON request body; a null body is sent as {}.
     */
    public final String body;
    public final String cookie;
    public final String method;
    /**
     * Optional value sent as X-DPA-Mobile-Write-Nonce; membership calls require it to be null.
     */
    public final String nonce;
    public final MobileApiClient source;
    public final String url;

    public AccountApiRequest(MobileApiClient mobileApiClient, String url, String method, String cookie, String body, String nonce, Continuation continuation) {
        super(2, continuation);
        this.source = mobileApiClient;
        this.url = url;
        this.method = method;
        this.cookie = cookie;
        this.body = body;
        this.nonce = nonce;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Copies the stored arguments into a new instance bound to the given continuation and runs
        // it, so one instance can be invoked repeatedly.
        return ((AccountApiRequest) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AccountApiRequest(this.source, this.url, this.method, this.cookie, this.body, this.nonce, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // A failure delivered on resumption is thrown before any validation or network work.
            ResultKt.throwOnFailure(obj);
            MobileApiClient client = this.source;
            OkHttpClient httpClient = client.client;
            Intrinsics.checkNotNullParameter(httpClient, "client");
            String cookie = this.cookie;
            // A session cookie is mandatory; null stops the call here.
            Intrinsics.checkNotNull(cookie);
            String body = this.body;
            if (body == null) {
                body = "{}";
            }
            // The id known before this call, handed to parseResponse and afterwards overwritten by
            // the reply's account_id.
            Integer accountId = client.userId;
            String url = this.url;
            Intrinsics.checkNotNullParameter(url, "url");
            String method = this.method;
            Intrinsics.checkNotNullParameter(method, "method");
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            HttpUrl httpUrl = urlBuilder.build();
            // Only HTTPS URLs without query or fragment are allowed
            if (!httpUrl.isHttps() || httpUrl.query() != null || httpUrl.fragment() != null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String path = httpUrl.encodedPath();
            // The whole encoded path must match, so /wp-json/dpa-mobile/v2/orders/42 passes, while
            // orders/0, orders/042 or a trailing slash fail.
            Pattern pathPattern = Pattern.compile("/wp-json/dpa-mobile/v2/(me|membership|addresses|orders|orders/[1-9][0-9]*|addresses/(billing|shipping))");
            Intrinsics.checkNotNullExpressionValue(pathPattern, "compile(...)");
            if (!pathPattern.matcher(path).matches()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            boolean isMembership = StringsKt.endsWith(httpUrl.encodedPath(), "/membership", false);
            String nonce = this.nonce;
            // Membership calls must be a bare POST with body {} and no nonce; for example, a PUT
            // or a body of {"a":"b"} fails.
            if (isMembership && (!method.equals("POST") || !body.equals("{}") || nonce != null)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The comparison is case-sensitive, so only the exact strings POST and PUT get
            // through.
            if (!CollectionsKt.listOf(new String[]{"POST", "PUT"}).contains(method)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // PUT is limited to /me and the billing and shipping address paths, so PUT to orders/7
            // is refused.
            if (method.equals("PUT") && !StringsKt.endsWith(httpUrl.encodedPath(), "/me", false) && !StringsKt.endsWith(httpUrl.encodedPath(), "/addresses/billing", false)
                    && !StringsKt.endsWith(httpUrl.encodedPath(), "/addresses/shipping", false)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // A PUT body must parse into a string-to-string map and pass validation before it is
            // sent; POST bodies go out as given.
            if (method.equals("PUT")) {
                // The body must be a flat JSON object with string values only
                Object parsed;
                try {
                    Set entries = JsonParser.parseString(body).getAsJsonObject().entrySet();
                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    // Capacity has a floor of 16, so small bodies get at least 16 slots.
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap map = new LinkedHashMap<>(initialCapacity);
                    parsed = map;
                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        JsonElement value = (JsonElement) entry.getValue();
                        // Any nested object, array, number, boolean or null rejects the body:
                        // {"zip": 12345} fails, while {"zip": "12345"} passes.
                        if (!(value instanceof JsonPrimitive) || !(((JsonElement) entry.getValue()).getAsJsonPrimitive().isString())) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        map.put(entry.getKey(), ((JsonElement) entry.getValue()).getAsString());
                    }
                } catch (Throwable e) {
                    // Parse errors, a body that is not an object and rejected values all become a
                    // single Result failure.
                    parsed = ResultKt.createFailure(e);
                }
                if (parsed instanceof kotlin.Result.Failure) {
                    // Every malformed PUT body, whether sent to /me or to an address path, is
                    // reported as one error under the key address.
                    throw new InvalidAddressException(MapsKt.mapOf(new Pair("address", "\u8d44\u6599\u683c\u5f0f\u4e0d\u6b63\u786e\u3002")));
                }
                Map fields = (Map) parsed;
                // Passes true for the billing and shipping paths and false for /me.
                AddressValidator.requireValid(fields, StringsKt.contains(httpUrl.encodedPath(), "/addresses/", false));
            }
            String requestId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(requestId, "toString(...)");
            String empty = "";
            // Stripping the four dashes leaves 32 hex characters; the same id goes out as a header
            // and into parseResponse.
            String compactId = StringsKt.replace(requestId, "-", "", false);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(httpUrl);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-store, no-cache");
            requestBuilder.header("Cookie", cookie);
            requestBuilder.header("X-DPA-Mobile-Request-Id", compactId);
            requestBuilder.method(method, RequestBody.create(body, MediaType.get("application/json; charset=utf-8")));
            if (nonce != null) {
                requestBuilder.header("X-DPA-Mobile-Write-Nonce", nonce);
            }
            // A derived client keeps the base settings but follows no redirects, so a 3xx reply is
            // unsuccessful and ends as AccountApiException.
            OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
            clientBuilder.followRedirects(false);
            clientBuilder.followSslRedirects(false);
            clientBuilder.retryOnConnectionFailure(false);
            // execute blocks the calling thread until the reply headers arrive.
            Response response = new OkHttpClient(clientBuilder).newCall(requestBuilder.build()).execute();
            JsonObject result;
            validated: {
                try {
                    ResponseBody responseBody = response.body();
                    String text;
                    if (responseBody != null) {
                        // The body is read before the status check so that error replies can be
                        // inspected; a missing body counts as "".
                        text = responseBody.string();
                    } else {
                        text = null;
                    }
                    if (text == null) {
                        text = "";
                    }
                    if (!response.isSuccessful()) {
                        Object code;
                        try {
                            // Any failure, such as non-JSON text, no code key or a non-string
                            // code, leaves no error code.
                            code = JsonParser.parseString(text).getAsJsonObject().get("code").getAsString();
                        } catch (Throwable e) {
                            code = ResultKt.createFailure(e);
                        }
                        String errorCode = (String) (code instanceof kotlin.Result.Failure ? null : code);
                        if (errorCode != null) {
                            // Only codes of 1 to 80 characters from lowercase letters, digits and
                            // underscore are kept; for example bad_request passes, and Bad Request
                            // becomes an empty reason.
                            Pattern codePattern = Pattern.compile("[a-z0-9_]{1,80}");
                            Intrinsics.checkNotNullExpressionValue(codePattern, "compile(...)");
                            if (!codePattern.matcher(errorCode).matches()) {
                                errorCode = null;
                            }
                        } else {
                            errorCode = null;
                        }
                        String reason = errorCode != null ? errorCode : empty;
                        throw new AccountApiException(response.code(), reason);
                    }
                    // Reject responses that may have been served from a cache
                    String contentType = response.header("Content-Type");
                    // A substring match, so a charset suffix such as application/json;
                    // charset=utf-8 passes.
                    if (StringsKt.contains(contentType == null ? "" : contentType, "application/json", false)) {
                        String cacheControl = response.header("Cache-Control");
                        if (StringsKt.contains(cacheControl != null ? cacheControl : empty, "no-store", true)
                                && Intrinsics.areEqual(response.header("X-DPA-Mobile-Version"), isMembership ? "0.2.1" : "0.2.0")) {
                            String age = response.header("Age");
                            Long ageValue;
                            long ageSeconds;
                            // A missing or non-numeric Age counts as 0; any positive value, such
                            // as Age: 5, rejects the reply.
                            if (age != null && (ageValue = StringsKt.toLongOrNull(age)) != null) {
                                ageSeconds = ageValue;
                            } else {
                                ageSeconds = 0L;
                            }
                            // A CF-Cache-Status of HIT in any letter case also rejects the reply.
                            if (ageSeconds <= 0L && !StringsKt.equals(response.header("CF-Cache-Status"), "HIT", true)) {
                                result = AccountApiChecks.parseResponse(text, compactId, accountId);
                                break validated;
                            }
                        }
                    }
                    // A reply that fails any of the checks above ends here with status 502.
                    throw new AccountApiException(502, "unsafe_cache_response");
                } catch (Throwable e) {
                    try {
                        // Closes the response with the original error attached, then lets that
                        // error propagate.
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(response, e);
                    }
                }
            }
            // On success the response is closed only after the body text has been parsed.
            CloseableKt.closeFinally(response, null);
            // The accepted reply must carry an integer account_id; it becomes the userId passed to
            // parseResponse on the next request.
            int newAccountId = result.get("account_id").getAsInt();
            client.userId = newAccountId;
            return result.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op, so invokeSuspend can let checked errors
        // such as AccountApiException escape without declaring them.
        throw (T) thrown;
    }
}
