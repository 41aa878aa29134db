/*
 * Resumption frame for PasswordRepository.fetchAccount that holds the repository, two strings and
 * a JsonObject across suspensions. On resume it stores the value, sets label's top bit and calls
 * fetchAccount again with this frame.
 */
package app.store;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import com.google.gson.JsonObject;

public final class FetchAccountContinuation extends ContinuationImpl {
    public PasswordRepository L$0;
    public String L$1;
    public String L$2;
    public JsonObject L$3;
    public Object result;
    public int label;
    public final PasswordRepository this$0;

    public FetchAccountContinuation(PasswordRepository passwordRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = passwordRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchAccount(this);
    }
}
