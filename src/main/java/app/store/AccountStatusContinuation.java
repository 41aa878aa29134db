package app.store;

/**
 * Holds the result and step label used when fetchVisibleCategories is re-entered.
 */
public final class AccountStatusContinuation extends H1.c_2 {

    public Object result;
    public int label;
    public final StoreApiClient client;

    public AccountStatusContinuation(final StoreApiClient client, final F1.d_2 continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object j(final Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchVisibleCategories(this);
    }
}
