/*
 * Sends one request to a store cart endpoint and returns the parsed JSON reply. invokeSuspend
 * first checks the URL: HTTPS, no query or fragment, and a path on a fixed list. It then checks
 * the update body against that path. It sends a GET when there is no body and a JSON POST
 * otherwise, with the cart token, an optional cookie and no-store caching. The call runs on a copy
 * of the repository's OkHttpClient. A bad status, a non-JSON reply or any other failure is thrown
 * to the caller.
 */
package app.store;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineScope;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.symetor.client.net.StoreJson;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CartUpdateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $authToken;
    public final String $cookie;
    public final JsonObject $update;
    public final HttpUrl $path;
    public final CartRepository this$0;

    /**
     * update may be null. A null update means a GET and is allowed only for the bare cart path.
     */
    public CartUpdateAction(CartRepository cartRepository, HttpUrl url, String str, String str2, JsonObject update, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cartRepository;
        this.$path = url;
        this.$authToken = str;
        this.$cookie = str2;
        this.$update = update;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CartUpdateAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.$cookie;
        JsonObject update = this.$update;
        CartUpdateAction cartUpdateAction = new CartUpdateAction(this.this$0, this.$path, this.$authToken, str, update, continuation);
        return cartUpdateAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Every exception, checked or not, is rethrown as is through sneakyThrow, because this
        // override cannot declare checked exceptions.
        try {
            ResultKt.throwOnFailure(obj);

            OkHttpClient baseClient = this.this$0.httpClient;
            Intrinsics.checkNotNullParameter(baseClient, "client");
            String baseUrl = this.$path.toString();
            Intrinsics.checkNotNullParameter(baseUrl, "url");
            String cartToken = this.$authToken;
            Intrinsics.checkNotNullParameter(cartToken, "token");

            // HttpUrl.get throws IllegalArgumentException for text that is not a valid http or
            // https URL. Rebuilding gives the normalised form that the checks below read.
            HttpUrl.Builder builder = HttpUrl.get(baseUrl).newBuilder();
            HttpUrl baseUrlParsed = builder.build();
            HttpUrl requestUrl = baseUrlParsed;
            // Rejects plain HTTP and any query or fragment, which leaves only the encoded path to
            // compare with the list below.
            if (!requestUrl.isHttps() || requestUrl.query() != null || requestUrl.fragment() != null) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            // Only a fixed set of store endpoints may be called.
            List allowedPaths = java.util.Arrays.asList(new String[]{"/wp-json/wc/store/v1/cart", "/wp-json/wc/store/v1/cart/update-customer", "/wp-json/wc/store/v1/cart/select-shipping-rate", "/wp-json/wc/store/v1/cart/apply-coupon", "/wp-json/wc/store/v1/cart/remove-coupon", "/wp-json/wc/store/v1/checkout"});
            // The match is exact on the encoded path, so a trailing slash or different letter case
            // is rejected.
            if (!allowedPaths.contains(requestUrl.encodedPath())) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            JsonObject update = this.$update;
            // A body is required on every path except the bare "/cart" and is forbidden there. A
            // null update on ".../cart" passes, a null update on ".../apply-coupon" fails, and a
            // body on ".../cart" fails.
            if ((update == null) != StringsKt.endsWith(requestUrl.encodedPath(), "/cart", false)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            // Checkout and customer updates must pass ShopHelper.validateAddresses, which runs
            // before anything is sent.
            if (StringsKt.endsWith(requestUrl.encodedPath(), "/checkout", false) || StringsKt.endsWith(requestUrl.encodedPath(), "/cart/update-customer", false)) {
                if (update == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                ShopHelper.validateAddresses(update);
            }
            // Coupon calls carry exactly one "code" string of at most 100 printable characters.
            if (StringsKt.endsWith(requestUrl.encodedPath(), "-coupon", false)) {
                // The body must have the single key "code" holding a JSON string. An extra key, a
                // number or a nested object fails here.
                if (update == null || !update.keySet().equals(ShopHelper.singletonSet("code")) || !(update.get("code") instanceof JsonPrimitive) || !((JsonPrimitive) update.get("code")).isString()) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                // The checks use the trimmed value, so "  SAVE10 " is checked as "SAVE10" (6
                // characters), while the body is sent as it was given.
                String code = StringsKt.trim(StoreJson.getString("code", update)).toString();
                if (code.length() <= 0) {
                    throw new IllegalArgumentException("请输入优惠码。".toString());
                }
                // bValid is tested at the top of each pass. A code over 100 characters fails at
                // once. Otherwise each character is checked in turn, and an ISO control character
                // such as a tab or newline fails on the next pass.
                boolean bValid = code.length() <= 100;
                int i = 0;
                while (true) {
                    if (!bValid) {
                        throw new IllegalArgumentException("优惠码格式不正确。".toString());
                    }
                    if (i >= code.length()) {
                        break;
                    }
                    bValid = !Character.isISOControl(code.charAt(i));
                    i++;
                }
            }

            // The Cart-Token header is mandatory, so an empty or whitespace-only token stops the
            // request before it is built.
            if (!(!StringsKt.isBlank(cartToken))) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Cache-Control", "no-store");
            requestBuilder.header("Cart-Token", cartToken);
            String sessionCookie = this.$cookie;
            // A null cookie leaves the Cookie header off instead of sending an empty one.
            if (sessionCookie != null) {
                requestBuilder.header("Cookie", sessionCookie);
            }
            // A GET carries no body. Any update is serialised with JsonObject.toString and sent by
            // POST as UTF-8 JSON.
            if (update == null) {
                requestBuilder.method("GET", null);
            } else {
                String bodyText = update.toString();
                Intrinsics.checkNotNullExpressionValue(bodyText, "toString(...)");
                requestBuilder.method("POST", RequestBody.create(bodyText, MediaType.get("application/json; charset=utf-8")));
            }

            Request.Builder request = requestBuilder;
            // Redirects and retries are turned off for these calls.
            OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
            clientBuilder.followRedirects(false);
            clientBuilder.followSslRedirects(false);
            clientBuilder.retryOnConnectionFailure(false);
            // The copied builder carries over the base client's settings, so only the redirect and
            // retry switches differ for this call.
            OkHttpClient client = new OkHttpClient(clientBuilder);
            // execute blocks the current thread until the reply arrives or the call fails.
            Response response = client.newCall(request.build()).execute();
            JsonObject cartResponse;
            try {
                // Any non-2xx status raises an IOException whose user-facing message ends with the
                // status code, for example 403.
                if (!response.isSuccessful()) {
                    throw new IOException("暂时无法处理，请检查资料或稍后重试（" + response.code() + "）。");
                }
                String contentType = response.header("Content-Type");
                if (contentType == null) {
                    contentType = "";
                }
                // A missing Content-Type counts as empty and fails this substring test, just as
                // "text/html" does.
                if (!StringsKt.contains(contentType, "application/json", false)) {
                    throw new IllegalStateException("服务返回异常，请稍后重试。".toString());
                }
                ResponseBody body = response.body();
                String text = body != null ? body.string() : null;
                if (text == null) {
                    text = "";
                }
                // A missing body is parsed as an empty string. getAsJsonObject throws for a reply
                // that is empty or is not a JSON object.
                cartResponse = JsonParser.parseString(text).getAsJsonObject();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    ShopHelper.closeFinally(response, th);
                }
            }
            ShopHelper.closeFinally(response, null);
            return cartResponse;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
