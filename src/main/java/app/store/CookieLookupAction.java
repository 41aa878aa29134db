/*
 * Suspendable block that looks up the cookie string the shared CookieManager.getInstance holds for
 * a captured HttpUrl. It returns that string, or null when there is none or it is blank. Unlike
 * CookieReadAction, it does not take a manager from a session. invoke clones the block for each
 * new continuation through create and runs it with a Unit input.
 */
package app.store;

import android.webkit.CookieManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.HttpUrl;

public final class CookieLookupAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HttpUrl $path;

    public CookieLookupAction(HttpUrl url, Continuation continuation) {
        super(2, continuation);
        this.$path = url;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CookieLookupAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CookieLookupAction cookieLookupAction = new CookieLookupAction(this.$path, continuation);
        return cookieLookupAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CookieManager cookieManagerInstance = CookieManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(cookieManagerInstance, "getInstance(...)");
        // getCookie is matched against the full string form of the URL, including scheme and host.
        String requestUrl = this.$path.toString();
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        String cookie = cookieManagerInstance.getCookie(requestUrl);
        return (cookie == null || StringsKt.isBlank(cookie)) ? null : cookie;
    }
}
