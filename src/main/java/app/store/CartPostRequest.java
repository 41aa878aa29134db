package app.store;

import com.symetor.client.data.StoreCart;

/**
 * Sends an authenticated POST that accepts JSON and parses the reply as a StoreCart.
 */
public final class CartPostRequest extends H1.i implements N1.p_2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public CartPostRequest(final StoreApiClient client, final String url, final F1.d_2 continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = true;
        this.type = StoreCart.class;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        return ((CartPostRequest) h((X1.u_2) o, (F1.d_2) o2)).j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(final Object o, final F1.d_2 continuation) {
        // Only the client and URL are copied; the constructor always sets the authenticated flag
        // and the StoreCart type.
        return new CartPostRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object j(final Object o) {
        n2.d_2.j0(o);
        final StoreApiClient client = this.client;
        return client.gson.b(client.executeRequest(this.url, HttpMethod.POST, this.authenticated, "application/json"), this.type);
    }
}
