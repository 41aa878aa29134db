package app.account;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Whether the cart rows may be edited now (the adapter's editable flag). */
public final class CartItemActions extends Lambda implements Function0 {
    public final int kind;
    public final CartAdapter adapter;

    public CartItemActions(int kind, CartAdapter adapter) {
        super(0);
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        return adapter.editable;
    }
}
