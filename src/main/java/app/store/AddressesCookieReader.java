package app.store;

import android.webkit.CookieManager;
import base.Unit;
import coroutines.context.Continuation;
import coroutines.impl.SuspendLambda;
import coroutines.scope.CoroutineScope;
import functions.Function2;
import http.HttpUrl;
import http.UrlBuilder;
import net.NetworkUtils;
import net.ResponseValidator;
import kotlin.reflect.fallback.Intrinsics;
import text.TextUtils;

/**
 * Builds the addresses endpoint URL from the client's base URL and looks up its cookie. A null or
 * blank cookie is turned into null before cookieOrNull.
 */
public final class AddressesCookieReader extends SuspendLambda implements Function2 {
    public final MobileApiClient source;

    public AddressesCookieReader(MobileApiClient mobileApiClient, Continuation continuation) {
        super(2, continuation);
        this.source = mobileApiClient;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AddressesCookieReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddressesCookieReader(this.source, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before any work is done.
        NetworkUtils.throwOnFailure(obj);
        MobileApiClient source = this.source;
        String baseUrl = source.baseUrl;
        Intrinsics.checkNotNullParameter(baseUrl, "<this>");
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.parse(null, baseUrl);
        UrlBuilder newBuilder = urlBuilder.build().newBuilder();
        newBuilder.addPathSegments("wp-json/dpa-mobile/v2/addresses");
        HttpUrl build = newBuilder.build();
        Object value = source.cookieManager.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        CookieManager cookieManager = (CookieManager) value;
        String requestUrl = build.url;
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        // The lookup uses the full endpoint URL, so cookies scoped to that path are included.
        String cookie = cookieManager.getCookie(requestUrl);
        return ResponseValidator.cookieOrNull((cookie == null || TextUtils.isBlank(cookie)) ? null : cookie);
    }
}
