/*
 * Suspendable block that sends a POST to a captured path through the repository's http helper,
 * using passwordUrl as the base. It returns the helper's result directly. create copies the
 * repository and path into each new instance.
 */
package app.store;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class EmptyPostAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PasswordRepository this$0;
    public final String $path;

    public EmptyPostAction(PasswordRepository passwordRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = passwordRepository;
        this.$path = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyPostAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        EmptyPostAction emptyPostAction = new EmptyPostAction(this.this$0, this.$path, continuation);
        return emptyPostAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Where PasswordUpdateAction passes a session token, the challenge's token and code, and a
        // new password, this call passes "{}" and then three nulls.
        return this.this$0.http.changePassword(this.this$0.passwordUrl, this.$path, "POST", "{}", null, null, null);
    }
}
