package app.store;

/**
 * Sends an authenticated PUT that accepts JSON and returns the response body as an unparsed
 * string.
 */
public final class RawPutRequest extends H1.i implements N1.p_2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final String url;

    public RawPutRequest(final StoreApiClient client, final String url, final F1.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = true;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        return ((RawPutRequest) this.h((X1.u_2) o, (F1.d_2) o2)).j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(final Object o, final F1.d_2 continuation) {
        return new RawPutRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object j(final Object o) {
        n2.d_2.j0(o);
        // No parsing happens here, so callers must handle the body format themselves.
        return this.client.executeRequest(this.url, HttpMethod.PUT, this.authenticated, "application/json");
    }
}
