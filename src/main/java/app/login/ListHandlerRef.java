/*
 * Callable reference that takes a string, a list and a continuation. It passes them, together with
 * its bound receiver, to the static SiteSession.persistCookies2 and returns whatever that call
 * returns to the caller unchanged.
 */
package app.login;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Reference bound to a SiteSession that forwards to persistCookies2. Both variant branches make the
 * identical call.
 */
public final class ListHandlerRef extends FunctionReferenceImpl implements Function3 {
    public final int variant;

    /**
     * The receiver given to the superclass must be a SiteSession, because invoke casts it on every
     * call. The last argument only selects the switch branch.
     */
    public ListHandlerRef(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.variant = i3;
    }

    public final Object invoke(Object obj, Object obj2, Object requestContinuation) {
        switch (this.variant) {
            case 0:
                String p0 = (String) obj;
                List stored = (List) obj2;
                return SiteSession.persistCookies2((SiteSession) this.receiver, p0, stored, (Continuation) requestContinuation);
            default:
                String p02 = (String) obj;
                List stored2 = (List) obj2;
                return SiteSession.persistCookies2((SiteSession) this.receiver, p02, stored2, (Continuation) requestContinuation);
        }
    }
}
