package app.login;

import java.util.List;

import core.FunctionMarker;
import runtime.BoundFunctionReference;

/**
 * Reference bound to a DpaSession that forwards to persistCookies2. Both variant branches make the
 * identical call.
 */
public final class ListHandlerRef extends BoundFunctionReference implements FunctionMarker {
    public final int variant;

    public ListHandlerRef(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        this.variant = i3;
    }

    /**
     * obj must be a String and obj2 a List. Any other type fails with ClassCastException.
     */
    public final Object storeCookies(Object obj, Object obj2, RequestContinuation requestContinuation) {
        switch (this.variant) {
            case 0:
                String p0 = (String) obj;
                List stored = (List) obj2;
                return DpaSession.persistCookies2((DpaSession) this.receiver, p0, stored, requestContinuation);
            default:
                String p02 = (String) obj;
                List stored2 = (List) obj2;
                return DpaSession.persistCookies2((DpaSession) this.receiver, p02, stored2, requestContinuation);
        }
    }
}
