/*
 * Resumption frame for AccountClient.fetchResponse. It stores the resumed value, sets label's top
 * bit and re-enters fetchResponse with a null request and itself, which then continues from the
 * saved state.
 */
package app.login;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public RequestContinuation(AccountClient accountClient, Continuation continuation) {
        super(continuation);
        this.this$0 = accountClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchResponse(null, this);
    }
}
