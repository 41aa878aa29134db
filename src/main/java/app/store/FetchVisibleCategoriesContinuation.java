/*
 * Continuation state for StoreApiClient.fetchVisibleCategories: on resume it records the result,
 * sets the label's sign bit to mark a resumption and calls that method again with itself.
 */
package app.store;

public final class FetchVisibleCategoriesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;
    public int label;
    public final StoreApiClient client;

    public FetchVisibleCategoriesContinuation(final StoreApiClient client, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchVisibleCategories(this);
    }
}
