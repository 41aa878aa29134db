package app.account;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * CartAdapter's name for {@link CartItemViewHolder}.
 */
public final class CartItemHolder extends CartItemViewHolder {
    public CartItemHolder(View itemView, Function1 onIncrement,
                          Function1 onDecrement, Function1 onRemove, Function0 listener) {
        super(itemView, onIncrement, onDecrement, onRemove, listener);
    }
}
