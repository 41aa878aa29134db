/*
 * Suspendable block that reads the cookie string a session's CookieManager holds for one request
 * URL. It returns that string, or null when nothing is stored or the value is only whitespace.
 * invoke makes a fresh copy bound to the new continuation through create, then runs invokeSuspend
 * with a Unit input. Each run therefore starts from the captured session and URL.
 */
package app.login;

import android.webkit.CookieManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class CookieReadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SiteSession this$0;
    public final String $requestUrl;

    public CookieReadAction(SiteSession session, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = session;
        this.$requestUrl = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CookieReadAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CookieReadAction cookieReadAction = new CookieReadAction(this.this$0, this.$requestUrl, continuation);
        return cookieReadAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The manager is the one owned by the session, not the shared CookieManager.getInstance.
        CookieManager cookieManager = this.this$0.cookieManager;
        Intrinsics.checkNotNullParameter(cookieManager, "cookieManager");
        String requestUrl = this.$requestUrl;
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        String cookie = cookieManager.getCookie(requestUrl);
        // getCookie can return null, and a blank string is folded into null too, so callers only
        // need one absence check.
        return (cookie == null || StringsKt.isBlank(cookie)) ? null : cookie;
    }
}
