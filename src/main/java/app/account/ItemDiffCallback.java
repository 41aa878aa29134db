/*
 * Tells DiffUtil how to compare old and new list entries. Kind 0 treats entries as StoreCartItem,
 * and any other kind treats them as StoreProduct. Identity is the cart key or the product id, and
 * a content change is decided by equals. The shared instances CART_ITEM and PRODUCT cover both
 * kinds.
 */
package app.account;

import androidx.recyclerview.widget.DiffUtil;

import com.symetor.client.data.StoreCartItem;
import com.symetor.client.data.StoreProduct;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff callback for cart items (kind 0) and store products (other kinds).
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback {
    /**
     * Any nonzero value takes the product branches. Items of the type the kind does not expect
     * throw ClassCastException on the cast.
     */
    public final int kind;

    public ItemDiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0: {
                StoreCartItem oldCartItem = (StoreCartItem) oldItem;
                StoreCartItem newCartItem = (StoreCartItem) newItem;
                // Intrinsics.areEqual tolerates null, so two cart items whose keys are both null
                // count as the same item.
                return Intrinsics.areEqual(oldCartItem.getKey(), newCartItem.getKey());
            }
            default: {
                StoreProduct oldProduct = (StoreProduct) oldItem;
                StoreProduct newProduct = (StoreProduct) newItem;
                return oldProduct.getId() == newProduct.getId();
            }
        }
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (this.kind) {
            case 0:
                // Contents count as unchanged only when equals holds, so a difference in any field
                // that equals compares is reported as a change.
                return ((StoreCartItem)oldItem).equals((StoreCartItem)newItem);
            default:
                return ((StoreProduct)oldItem).equals((StoreProduct)newItem);
        }
    }

    public static final ItemDiffCallback CART_ITEM = new ItemDiffCallback(0);
    public static final ItemDiffCallback PRODUCT = new ItemDiffCallback(1);
}
