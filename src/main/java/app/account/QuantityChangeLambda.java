/*
 * Turns a plus or minus tap on a cart item into a cart request through the owning CartFragment's
 * runCartAction, so nothing is sent while checkout is in progress or the request state is not
 * idle. Kind 0 asks for quantity + 1, and other kinds ask for quantity - 1.
 */
package app.account;

import app.store.RemoveCartItem;
import app.store.UpdateCartItemQuantity;

import com.symetor.client.data.StoreCartItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class QuantityChangeLambda extends Lambda implements Function1 {
	public final int kind;

	public final CartFragment owner;

	public QuantityChangeLambda(CartFragment cartFragment, int kind) {
		super(1);
		this.kind = kind;
		this.owner = cartFragment;
	}

	@Override
	public final Object invoke(Object object) {
		CartFragment cartFragment;
		switch (this.kind) {
		default:
			StoreCartItem storeCartItem = (StoreCartItem) object;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeCartItem, "item");
			int nextValue = storeCartItem.getQuantity() - 1;
			// Going below the minimum removes the item instead. Quantity 1 with minimum 1 gives 0
			// and a removal; quantity 3 gives an update to 2.
			if (nextValue < storeCartItem.getQuantityLimits().getMinimum()) {
				cartFragment = this.owner;
				cartFragment.runCartAction(new RemoveCartItem(cartFragment, storeCartItem, null, 1));
			} else {
				cartFragment = this.owner;
				cartFragment.runCartAction(new UpdateCartItemQuantity(cartFragment, storeCartItem, nextValue, null, 1));
			}
			return kotlin.Unit.INSTANCE;
		case 0:
			StoreCartItem increasedItem = (StoreCartItem) object;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(increasedItem, "item");
			int incremented = increasedItem.getQuantity() + 1;
			cartFragment = this.owner;
			cartFragment.runCartAction(new UpdateCartItemQuantity(cartFragment, increasedItem, incremented, null, 1));
		}
		return kotlin.Unit.INSTANCE;
	}
}
