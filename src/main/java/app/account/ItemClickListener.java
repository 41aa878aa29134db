/*
 * Click handler for one cart row's controls: kind 0 lowers the quantity, kind 1 raises it, and any
 * other kind removes the item. Each click first checks the owning holder's listener function and
 * the item's editable limit. Only when both are true does it pass the item to the holder's
 * matching callback.
 */
package app.account;

import android.view.View;

import com.symetor.client.data.StoreCartItem;

public final class ItemClickListener implements View.OnClickListener {
	public final int kind;

	public final StoreCartItem item;

	public final CartItemViewHolder owner;

	public ItemClickListener(CartItemViewHolder cartItemViewHolder, StoreCartItem storeCartItem, int kind) {
		this.kind = kind;
		this.owner = cartItemViewHolder;
		this.item = storeCartItem;
	}

	public final void onClick(View view) {
		switch (this.kind) {
		case 0:
			CartItemViewHolder checkoutButton = this.owner;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(checkoutButton, "this$0");
			StoreCartItem storeCartItem2 = this.item;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeCartItem2, "$item");
			if (((Boolean) checkoutButton.listener.invoke()).booleanValue() && storeCartItem2.getQuantityLimits().getEditable()) {
				checkoutButton.onDecrement.invoke(storeCartItem2);
			}
			return;
		case 1:
			CartItemViewHolder homeButton = this.owner;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeButton, "this$0");
			StoreCartItem storeCartItem = this.item;
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeCartItem, "$item");
			// Increments are also capped. With quantity 5 and maximum 5 the click is ignored; at 4
			// it goes through. No minimum is checked on the decrement path here.
			if (((Boolean) homeButton.listener.invoke()).booleanValue() && storeCartItem.getQuantityLimits().getEditable()
					&& storeCartItem.getQuantity() < storeCartItem.getQuantityLimits().getMaximum()) {
				homeButton.onIncrement.invoke(storeCartItem);

			}
			return;
        default:
            CartItemViewHolder cartItemViewHolder = this.owner;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cartItemViewHolder, "this$0");
            StoreCartItem removedItem = this.item;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(removedItem, "$item");
            if (((Boolean) cartItemViewHolder.listener.invoke()).booleanValue() && removedItem.getQuantityLimits().getEditable()) {
                cartItemViewHolder.onRemove.invoke(removedItem);

            }
        }
	}
}
