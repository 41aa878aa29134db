package app.store;

public final class ListingContinuation extends H1.c_2 {

    public int label;
    public Object input;
    public Object result;
    public N1.l_2 step;
    public final StoreApiClient client;

    public ListingContinuation(final StoreApiClient client, final F1.d_2 continuation) {
        super(continuation);
        this.client = client;
    }

    @Override
    public final Object j(final Object input) {
        this.input = input;
        // Sets the sign bit of label before re-entry and keeps the lower bits.
        this.label |= Integer.MIN_VALUE;
        // The null first argument means the remaining state must come from this object's fields.
        return this.client.runWithCartTokenRecovery(null, this);
    }
}
