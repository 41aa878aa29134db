/*
 * Continuation state for StoreApiClient.runWithCartTokenRecovery, holding its state label, the
 * resumed value and a saved function across suspensions.
 */
package app.store;

public final class CartTokenRecoveryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public int label;
    public Object input;
    public Object result;
    public kotlin.jvm.functions.Function1 step;
    public final StoreApiClient client;

    public CartTokenRecoveryContinuation(final StoreApiClient client, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(final Object input) {
        this.input = input;
        // The sign bit marks this call as a resumption, so the method continues from its saved
        // label rather than starting over.
        this.label |= Integer.MIN_VALUE;
        return this.client.runWithCartTokenRecovery(null, this);
    }
}
