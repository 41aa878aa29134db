package app.login;

import async.Builders;
import async.DispatcherHolder;
import kotlin.coroutines.Continuation;
import dispatch.MainDispatchers;
import kotlin.jvm.functions.Function2;
import runtime.BoundFunctionReference;
import scheduling.DefaultPool;

/**
 * Function reference bound to a DpaSession that reads cookies for a URL. Both variants do exactly
 * the same work.
 */
public final class FetchFunctionRef extends BoundFunctionReference implements Function2 {
    public final int variant;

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
                DpaSession dpaSession = (DpaSession) this.receiver;
                // Calling getClass() throws NullPointerException when the receiver is null, before
                // any work is scheduled.
                dpaSession.getClass();
                DefaultPool defaultPool = DispatcherHolder.defaultPool;
                // Runs the cookie read on the immediate main dispatcher. This avoids a redispatch
                // when the caller is already on the main thread.
                return Builders.withContext(MainDispatchers.main.immediate, new CookieReadAction(dpaSession, url, null), continuation);
            default:
                String url2 = (String) obj;
                Continuation continuation2 = (Continuation) obj2;
                DpaSession dpaSession2 = (DpaSession) this.receiver;
                dpaSession2.getClass();
                DefaultPool defaultPool2 = DispatcherHolder.defaultPool;
                return Builders.withContext(MainDispatchers.main.immediate, new CookieReadAction(dpaSession2, url2, null), continuation2);
        }
    }
}
