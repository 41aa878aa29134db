/*
 * Callable reference that takes a URL string and a continuation and returns the cookie for that
 * URL. It runs a CookieReadAction through withContext on the main dispatcher's immediate form and
 * suspends until the block returns its string or null. The receiver given at construction is cast
 * to SiteSession on every call. The extra int chosen at construction only picks the switch branch.
 */
package app.login;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Function reference bound to a SiteSession that reads cookies for a URL. Both variants do exactly
 * the same work.
 */
public final class FetchFunctionRef extends FunctionReferenceImpl implements Function2 {
    public final int variant;

    /**
     * The first six arguments go to FunctionReferenceImpl: arity, bound receiver, owner class,
     * name, signature and flags. The last one is kept as the branch selector.
     */
    public FetchFunctionRef(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.variant = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                String url = (String) obj;
                Continuation continuation = (Continuation) obj2;
                SiteSession session = (SiteSession) this.receiver;
                session.getClass();
                CoroutineDispatcher defaultPool = Dispatchers.getDefault();
                // With the immediate main dispatcher, the block runs without a redispatch when the
                // caller is already on the main thread. Otherwise it is posted there and the
                // caller resumes with the result.
                return BuildersKt.withContext(Dispatchers.getMain().getImmediate(), new CookieReadAction(session, url, null), continuation);
            default:
                String url2 = (String) obj;
                Continuation continuation2 = (Continuation) obj2;
                SiteSession session2 = (SiteSession) this.receiver;
                session2.getClass();
                CoroutineDispatcher defaultPool2 = Dispatchers.getDefault();
                return BuildersKt.withContext(Dispatchers.getMain().getImmediate(), new CookieReadAction(session2, url2, null), continuation2);
        }
    }
}
