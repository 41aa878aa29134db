/*
 * Coroutine body that sends a GET through StoreApiClient, parses the JSON reply with the client's
 * Gson into the array class given by the caller, and returns it as a list. The caller also chooses
 * the authenticated flag. The type must be an array class, since the parsed result is cast to
 * Object[].
 */
package app.store;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class JsonArrayFetch extends SuspendLambda implements Function2 {

    public final StoreApiClient client;
    public final boolean authenticated;
    public final Class type;
    public final String url;

    public JsonArrayFetch(final StoreApiClient client, final String url, final boolean authenticated, final Class type, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.url = url;
        this.authenticated = authenticated;
        this.type = type;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each invoke builds a fresh instance through create carrying the same url, flag and type,
        // then runs it with Unit.
        return ((JsonArrayFetch) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new JsonArrayFetch(this.client, this.url, this.authenticated, this.type, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        final StoreApiClient client = this.client;
        final Object fromJson = client.gson.fromJson(client.executeRequest(this.url, HttpMethod.GET, this.authenticated, "application/json"), this.type);
        // A null parse, as Gson gives for an empty body, throws here before the list conversion.
        Intrinsics.checkNotNullExpressionValue(fromJson, "fromJson(...)");
        // An array with zero elements gives an empty list.
        return ArraysKt.toList((Object[]) fromJson);
    }
}
