/*
 * Suspension frame for AccountClient.createRequest that keeps two request builders and the resumed
 * value across a suspension. On resumption it stores the value, sets the top bit of label and
 * calls createRequest again with this frame, which resumes from the saved state.
 */
package app.login;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import okhttp3.Request.Builder;

public final class CreateRequestContinuation extends ContinuationImpl {
    public Builder L$0;
    public Builder L$1;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public CreateRequestContinuation(AccountClient accountClient, Continuation continuation) {
        super(continuation);
        this.this$0 = accountClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.createRequest(null, this);
    }
}
