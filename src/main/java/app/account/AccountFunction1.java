package app.account;

/**
 * A Kotlin Function1 whose body is g(Object): AddressSaveAction and ProfileSaveAction implement g, and
 * invoke(Object) runs it.
 */
public abstract class AccountFunction1 extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public AccountFunction1(int arity) {
        super(arity);
    }

    public abstract Object g(Object obj);

    @Override
    public final Object invoke(Object obj) {
        return g(obj);
    }
}
