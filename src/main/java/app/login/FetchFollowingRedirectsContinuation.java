/*
 * Saved state for AccountClient.fetchFollowingRedirects while it is suspended: two client
 * references, an object reference, a LinkedHashSet, a flag and three ints. invokeSuspend records
 * the resumed value and sets the sign bit of label to mark a resumption. It then re-enters
 * fetchFollowingRedirects with placeholder arguments and this frame.
 */
package app.login;

import java.io.IOException;
import java.util.LinkedHashSet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class FetchFollowingRedirectsContinuation extends ContinuationImpl {
    public AccountClient L$0;
    public ObjectRef L$1;
    public LinkedHashSet L$2;
    public AccountClient L$3;
    public boolean Z$0;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final AccountClient this$0;

    public FetchFollowingRedirectsContinuation(AccountClient accountClient, Continuation continuation) {
        super(continuation);
        this.this$0 = accountClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchFollowingRedirects(null, 0, this);
    }
}
