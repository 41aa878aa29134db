package app.account;

import android.view.View;

import com.symetor.client.data.StoreCartItem;

/**
 * Kind 0 decrements, kind 1 increments, and any other kind removes. Each action needs the holder's
 * listener to return true and the item's quantity to be editable.
 */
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
			O1.h_2.e(checkoutButton, "this$0");
			StoreCartItem storeCartItem2 = this.item;
			O1.h_2.e(storeCartItem2, "$item");
			// No minimum check is made here before calling onDecrement.
			if (((Boolean) checkoutButton.listener.a()).booleanValue() && storeCartItem2.getQuantityLimits().getEditable()) {
				checkoutButton.onDecrement.g(storeCartItem2);
			}
			return;
		case 1:
			CartItemViewHolder homeButton = this.owner;
			O1.h_2.e(homeButton, "this$0");
			StoreCartItem storeCartItem = this.item;
			O1.h_2.e(storeCartItem, "$item");
			// Increment also requires the quantity to be below the maximum. For example, with
			// maximum 5 and quantity 5 the tap does nothing.
			if (((Boolean) homeButton.listener.a()).booleanValue() && storeCartItem.getQuantityLimits().getEditable()
					&& storeCartItem.getQuantity() < storeCartItem.getQuantityLimits().getMaximum()) {
				homeButton.onIncrement.g(storeCartItem);

			}
			return;
        default:
            CartItemViewHolder cartItemViewHolder = this.owner;
            O1.h_2.e(cartItemViewHolder, "this$0");
            StoreCartItem removedItem = this.item;
            O1.h_2.e(removedItem, "$item");
            if (((Boolean) cartItemViewHolder.listener.a()).booleanValue() && removedItem.getQuantityLimits().getEditable()) {
                cartItemViewHolder.onRemove.g(removedItem);

            }
        }
	}
}
