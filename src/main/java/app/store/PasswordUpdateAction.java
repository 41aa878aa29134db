/*
 * Suspendable block that sends a PUT to a captured path through the repository's http helper,
 * using passwordUrl as the base, and returns the helper's result. Besides the path, it passes the
 * session token, the challenge's token, the challenge's code and the new password, in that order.
 * create copies all captured values into each fresh instance.
 */
package app.store;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

public final class PasswordUpdateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PasswordRepository this$0;
    public final String $path;
    public final String $sessionToken;
    public final PasswordChallenge $challenge;
    public final String $nextPassword;

    public PasswordUpdateAction(PasswordRepository passwordRepository, String str, String str2, PasswordChallenge passwordChallenge, String str3, Continuation continuation) {
        super(2, continuation);
        this.this$0 = passwordRepository;
        this.$path = str;
        this.$sessionToken = str2;
        this.$challenge = passwordChallenge;
        this.$nextPassword = str3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PasswordUpdateAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PasswordChallenge passwordChallenge = this.$challenge;
        String str = this.$nextPassword;
        PasswordUpdateAction passwordUpdateAction = new PasswordUpdateAction(this.this$0, this.$path, this.$sessionToken, passwordChallenge, str, continuation);
        return passwordUpdateAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // new Integer boxes the challenge code because that parameter takes a reference type;
        // EmptyPostAction passes null in the same place. $challenge must be non-null, since both
        // of its fields are read here.
        return this.this$0.http.changePassword(this.this$0.passwordUrl, this.$path, "PUT", this.$sessionToken, this.$challenge.token, new Integer(this.$challenge.code), this.$nextPassword);
    }
}
