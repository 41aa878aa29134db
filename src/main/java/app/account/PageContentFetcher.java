package app.account;

import app.net.NetworkUtils;
import app.store.ShopHelper;

public final class PageContentFetcher extends H1.i implements N1.p_2 {
    @Override
    public final Object e(Object scope, Object continuation) {
        return ((PageContentFetcher) this
                .h((X1.u_2) scope, (F1.d_2) continuation))
                .j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(Object value, F1.d_2 continuation) {
        return new PageContentFetcher(2, continuation);
    }

    /**
     * Makes a blocking GET for a fixed page and returns the string found at content.rendered in
     * the JSON body.
     */
    @Override
    public final Object j(Object result) {
        // A failure carried in result is rethrown before any network work starts.
        NetworkUtils.throwOnFailure(result);

        f2.t_2 clientBuilder = new f2.t_2();
        clientBuilder.h = false;
        f2.u_2 client = new f2.u_2(clientBuilder);
        f2.w_2 requestBuilder = new f2.w_2();
        requestBuilder.e(
                "https://shop.example/wp-json/wp/v2/pages/855?_fields=content");
        f2.z_2 response = client.b(requestBuilder.a()).f();
        String rendered;
        try {
            // A response that is not successful ends the call with IllegalStateException.
            if (!response.g()) {
                throw new IllegalStateException("Check failed.".toString());
            }
            f2.B_2 body = response.g;
            O1.h_2.b(body);
            rendered = NetworkUtils.getString("rendered", NetworkUtils.getObject("content", g2.a_2.y(body.k()).d()));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                ShopHelper.closeSafely(response, e);
            }
        }
        ShopHelper.closeSafely(response, null);
        return rendered;
    }

    public PageContentFetcher(int arity, F1.d_2 continuation) {
        super(arity, continuation);
    }
}
