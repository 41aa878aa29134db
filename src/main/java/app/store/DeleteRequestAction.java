/*
 * Suspendable block that issues a DELETE for a captured path through
 * StoreApiClient.executeRequest, passing true and "application/json" as the last two arguments. It
 * returns whatever that call returns. Because the call runs inside invokeSuspend, it executes in
 * whatever coroutine context the block is started in.
 */
package app.store;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import okhttp3.RequestBody;
import kotlin.ResultKt;

public final class DeleteRequestAction extends SuspendLambda implements Function2 {
    public final StoreApiClient this$0;
    public final String $path;

    public DeleteRequestAction(StoreApiClient storeApiClient, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = storeApiClient;
        this.$path = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteRequestAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.$path;
        DeleteRequestAction deleteRequestAction = new DeleteRequestAction(this.this$0, str, continuation);
        return deleteRequestAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resumption value is rethrown here, before any request is made.
        ResultKt.throwOnFailure(obj);
        RequestBody emptyBody = StoreApiClient.EMPTY_REQUEST_BODY;
        return this.this$0.executeRequest(this.$path, HttpMethod.DELETE, true, "application/json");
    }
}
