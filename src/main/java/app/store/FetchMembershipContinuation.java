/*
 * Saved frame for a suspended fetchMembership call. It keeps the cookie, the client and the label
 * across suspension. When resumed, it stores the delivered result, sets label's sign bit and calls
 * fetchMembership again with itself.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchMembershipContinuation extends ContinuationImpl {
    public int label;
    public String cookie;
    public MobileApiClient client;
    public final MobileApiClient outer;
    public Object result;

    public FetchMembershipContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetchMembership(this);
    }
}
