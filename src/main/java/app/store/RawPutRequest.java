/*
 * Coroutine body that sends a PUT to a given URL through StoreApiClient with the authenticated
 * flag set and returns the string from executeRequest without parsing it. It never suspends, so
 * that string is the direct result of invokeSuspend.
 */
package app.store;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RawPutRequest extends SuspendLambda implements Function2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final String url;

    public RawPutRequest(final StoreApiClient client, final String url, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        // Fixed here rather than passed in, as in CartPostRequest.
        this.authenticated = true;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((RawPutRequest) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new RawPutRequest(this.client, this.url, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        return this.client.executeRequest(this.url, HttpMethod.PUT, this.authenticated, "application/json");
    }
}
