/*
 * Saved frame for a suspended fetchOrder call that keeps the order id and label. On resumption it
 * stores the result, sets label's sign bit and re-enters fetchOrder with itself.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchOrderContinuation extends ContinuationImpl {
    public int label;
    public long orderId;
    public final MobileApiClient outer;
    public Object result;

    public FetchOrderContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetchOrder(0L, this);
    }
}
