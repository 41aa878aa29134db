/*
 * Coroutine body that sends a GET through StoreApiClient and parses the JSON reply with the
 * client's Gson into the class the caller passes, with the authenticated flag also chosen by the
 * caller. Unlike JsonArrayFetch, Gson's result is returned as is, with no null check or list
 * conversion.
 */
package app.store;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class JsonObjectFetch extends SuspendLambda implements Function2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public JsonObjectFetch(final StoreApiClient client, final String url, final boolean authenticated, final Class type, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = authenticated;
        this.type = type;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((JsonObjectFetch) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // All request fields are copied, so each invoke runs a fresh instance with the same
        // request.
        return new JsonObjectFetch(this.client, this.url, this.authenticated, this.type, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final StoreApiClient client = this.client;
        return client.gson.fromJson(client.executeRequest(this.url, HttpMethod.GET, this.authenticated, "application/json"), this.type);
    }
}
