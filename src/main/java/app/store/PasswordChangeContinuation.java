/*
 * Suspension frame for PasswordRepository.changePassword that keeps two objects and two strings
 * between steps. On resumption it records the value, sets the top bit of label and calls
 * changePassword again with four nulls and itself.
 */
package app.store;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class PasswordChangeContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public String L$2;
    public String L$3;
    public Object result;
    public int label;
    public final PasswordRepository this$0;

    public PasswordChangeContinuation(PasswordRepository passwordRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = passwordRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.changePassword(null, null, null, null, this);
    }
}
