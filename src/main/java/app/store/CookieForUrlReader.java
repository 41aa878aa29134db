/*
 * Coroutine body that returns the WebView cookie string stored for a caller-supplied URL, or null
 * when there is none or it is only whitespace. Unlike the membership and addresses readers, it
 * returns the raw cookie and does not derive a nonce from it.
 */
package app.store;

import android.webkit.CookieManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CookieForUrlReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String requestUrl;
    public final MobileApiClient source;

    public CookieForUrlReader(MobileApiClient mobileApiClient, String requestUrl, Continuation continuation) {
        super(2, continuation);
        this.source = mobileApiClient;
        this.requestUrl = requestUrl;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CookieForUrlReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CookieForUrlReader(this.source, this.requestUrl, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object value = this.source.cookieManager.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        CookieManager cookieManager = (CookieManager) value;
        String requestUrl = this.requestUrl;
        // A null URL fails here, before CookieManager is consulted.
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        String cookie = cookieManager.getCookie(requestUrl);
        // Results such as "" or "   " become null, so callers check only one empty case.
        if (cookie == null || StringsKt.isBlank(cookie)) {
            return null;
        }
        return cookie;
    }
}
