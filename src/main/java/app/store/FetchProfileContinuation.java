/*
 * Saved frame for a suspended fetchProfile call that holds the client and label. Resuming stores
 * the delivered result, sets label's sign bit and calls fetchProfile again with this frame.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchProfileContinuation extends ContinuationImpl {
    public int label;
    public MobileApiClient client;
    public final MobileApiClient outer;
    public Object result;

    public FetchProfileContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetchProfile(this);
    }
}
