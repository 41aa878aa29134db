/*
 * Saved state for AccountClient.logIn across suspensions. On resumption it records the result and
 * sets the top bit of label, so logIn knows it is resuming rather than starting fresh. It then
 * calls logIn again with placeholder arguments and this frame.
 */
package app.login;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LogInContinuation extends ContinuationImpl {
    public AccountClient L$0;
    public Object L$1;
    public Object L$2;
    public AccountClient L$3;
    public boolean Z$0;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public LogInContinuation(AccountClient accountClient, Continuation continuation) {
        super(continuation);
        this.this$0 = accountClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.logIn(null, null, false, this);
    }
}
