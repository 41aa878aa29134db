/*
 * Coroutine body that resolves the membership endpoint under the client's base URL and reads the
 * WebView cookie stored for it. The cookie goes to AccountApiChecks.sessionNonce, whose value the
 * coroutine returns. A cookie that is missing or blank is passed on as null.
 */
package app.store;

import android.webkit.CookieManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import okhttp3.HttpUrl;
import kotlin.ResultKt;
import app.util.AccountApiChecks;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MembershipCookieReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MobileApiClient source;

    public MembershipCookieReader(MobileApiClient mobileApiClient, Continuation continuation) {
        super(2, continuation);
        this.source = mobileApiClient;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MembershipCookieReader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MembershipCookieReader(this.source, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MobileApiClient source = this.source;
        String baseUrl = source.baseUrl;
        Intrinsics.checkNotNullParameter(baseUrl, "<this>");
        // A malformed base URL makes HttpUrl.get throw; the endpoint path is added as four
        // segments after whatever path the base already has.
        HttpUrl.Builder newBuilder = HttpUrl.get(baseUrl).newBuilder();
        newBuilder.addPathSegments("wp-json/dpa-mobile/v2/membership");
        HttpUrl build = newBuilder.build();
        // The Android CookieManager comes from the client's cookieManager holder through getValue.
        Object value = source.cookieManager.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        CookieManager cookieManager = (CookieManager) value;
        String requestUrl = build.toString();
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        // The lookup uses the full membership URL, so cookies limited to that path are picked up
        // too.
        String cookie = cookieManager.getCookie(requestUrl);
        return AccountApiChecks.sessionNonce((cookie == null || StringsKt.isBlank(cookie)) ? null : cookie);
    }
}
