package app.account;

import kotlin.jvm.functions.Function1;

/** CartAdapter's name for a row callback that gets the row's StoreCartItem (QuantityChangeLambda). */
public interface CartItemCallback extends Function1 {
}
