/*
 * Suspendable block that gets the logged-in credentials for the password page. It reads the
 * CookieManager cookie for the repository's passwordUrl, derives a value from it with
 * AccountApiChecks.sessionNonce, and returns a Pair of cookie and that value. A missing or blank
 * cookie, or a cookie that yields no value, ends in PasswordOperationException with needsLogin
 * true and code "login_required". That checked exception leaves through sneakyThrow unwrapped.
 */
package app.store;

import android.webkit.CookieManager;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import app.util.AccountApiChecks;
import kotlin.text.StringsKt;

public final class LoginCookieAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PasswordRepository this$0;

    public LoginCookieAction(PasswordRepository passwordRepository, Continuation continuation) {
        super(2, continuation);
        this.this$0 = passwordRepository;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoginCookieAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoginCookieAction loginCookieAction = new LoginCookieAction(this.this$0, continuation);
        return loginCookieAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CookieManager cookieManagerInstance = CookieManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(cookieManagerInstance, "getInstance(...)");
            String requestUrl = this.this$0.passwordUrl;
            Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
            String cookie = cookieManagerInstance.getCookie(requestUrl);
            // A blank cookie is folded into null, so one check below covers both cases.
            if (cookie == null || StringsKt.isBlank(cookie)) {
                cookie = null;
            }
            if (cookie == null) {
                throw new PasswordOperationException(true, "login_required");
            }
            String sessionToken = AccountApiChecks.sessionNonce(cookie);
            // A cookie counts only if sessionNonce finds a value in it. A null result is treated
            // the same as having no cookie.
            if (sessionToken != null) {
                return new Pair(cookie, sessionToken);
            }
            throw new PasswordOperationException(true, "login_required");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
