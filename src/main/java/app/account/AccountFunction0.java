package app.account;

/**
 * A Kotlin Function0 whose body is a(): AccountAction and MembershipActivityAction implement a(), and invoke()
 * runs it.
 */
public abstract class AccountFunction0 extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public AccountFunction0(int arity) {
        super(arity);
    }

    public abstract Object a();

    @Override
    public final Object invoke() {
        return a();
    }
}
