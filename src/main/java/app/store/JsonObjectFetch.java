package app.store;

/**
 * Same request as JsonArrayFetch, but the parsed object is returned as is, so type need not be an
 * array.
 */
public final class JsonObjectFetch extends H1.i implements N1.p_2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public JsonObjectFetch(final StoreApiClient client, final String url, final boolean authenticated, final Class type, final F1.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = authenticated;
        this.type = type;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        return ((JsonObjectFetch) h((X1.u_2) o, (F1.d_2) o2)).j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(final Object o, final F1.d_2 continuation) {
        return new JsonObjectFetch(this.client, this.url, this.authenticated, this.type, continuation);
    }

    @Override
    public final Object j(final Object o) {
        n2.d_2.j0(o);
        final StoreApiClient client = this.client;
        // Request and parse exceptions are not caught here and propagate to the caller.
        return client.gson.b(client.executeRequest(this.url, HttpMethod.GET, this.authenticated, "application/json"), this.type);
    }
}
