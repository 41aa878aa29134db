package app.store;

/**
 * Runs a GET that accepts JSON and parses the body with gson into type.
 */
public final class JsonArrayFetch extends H1.i implements N1.p_2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public JsonArrayFetch(final StoreApiClient client, final String url, final boolean authenticated, final Class type, final F1.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = authenticated;
        this.type = type;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        return ((JsonArrayFetch) h((X1.u_2) o, (F1.d_2) o2)).j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(final Object o, final F1.d_2 continuation) {
        // Copies the URL, the authenticated flag and the type, so the new instance repeats the
        // same request.
        return new JsonArrayFetch(this.client, this.url, this.authenticated, this.type, continuation);
    }

    @Override
    public final Object j(final Object o) {
        n2.d_2.j0(o);
        final StoreApiClient client = this.client;
        final Object fromJson = client.gson.b(client.executeRequest(this.url, HttpMethod.GET, this.authenticated, "application/json"), this.type);
        O1.h_2.d(fromJson, "fromJson(...)");
        // type must be an array class, or this cast throws ClassCastException.
        return D1.h_2.w0((Object[]) fromJson);
    }
}
