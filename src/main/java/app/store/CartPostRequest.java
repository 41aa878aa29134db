/*
 * Coroutine body that sends a POST to a given URL through StoreApiClient and parses the JSON reply
 * into a StoreCart with the client's Gson instance. The authenticated flag and target class are
 * fixed by the constructor. It never suspends, so the parsed object is returned directly from
 * invokeSuspend.
 */
package app.store;

import com.symetor.client.data.StoreCart;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CartPostRequest extends SuspendLambda implements Function2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public CartPostRequest(final StoreApiClient client, final String url, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        // Set here rather than taken as arguments, unlike in JsonObjectFetch.
        this.authenticated = true;
        this.type = StoreCart.class;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((CartPostRequest) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new CartPostRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final StoreApiClient client = this.client;
        // The string from executeRequest goes straight into Gson; a parse error propagates out of
        // invokeSuspend.
        return client.gson.fromJson(client.executeRequest(this.url, HttpMethod.POST, this.authenticated, "application/json"), this.type);
    }
}
