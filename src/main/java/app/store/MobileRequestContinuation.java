/*
 * Saved frame for a suspended request call that preserves the client, URL, method, body and nonce
 * across suspension. On resumption it records the result, sets label's sign bit and re-enters
 * request with itself.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MobileRequestContinuation extends ContinuationImpl {
    public int label;
    public MobileApiClient client;
    public String url;
    public String method;
    public String body;
    public final MobileApiClient outer;
    public String nonce;
    public Object result;

    public MobileRequestContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.request(null, null, null, null, this);
    }
}
