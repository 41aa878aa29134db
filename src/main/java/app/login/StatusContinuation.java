/*
 * Resumption frame for AccountClient.checkAccountStatus. It keeps the client across the
 * suspension, then stores the resumed value, sets label's top bit and calls checkAccountStatus
 * again with this frame.
 */
package app.login;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatusContinuation extends ContinuationImpl {
    public AccountClient L$0;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public StatusContinuation(AccountClient accountClient, Continuation continuation) {
        super(continuation);
        this.this$0 = accountClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.checkAccountStatus(this);
    }
}
