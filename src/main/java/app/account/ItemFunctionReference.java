/*
 * Packs several one-argument callbacks into one FunctionReferenceImpl subclass; invoke picks the
 * behaviour by kind and casts the stored receiver to the type that kind expects. CartFragment
 * builds one with kind 0 as its adapter's remove callback, and the image kinds take an integer
 * size and return a string or null.
 */
package app.account;

import app.store.RemoveCartItem;
import app.store.ShopHelper;

import com.symetor.client.data.StoreCartItem;
import com.symetor.client.data.StoreImage;
import com.symetor.client.data.StoreProduct;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * What receiver holds depends on kind. Kind 0 removes a cart item through a CartFragment, kind 1
 * builds an image URL for a cart item, and kinds 2 to 5 build a product image URL. Any other kind
 * returns Unit.
 */
public class ItemFunctionReference extends FunctionReferenceImpl implements Function1 {
	public final int kind;

	/**
	 * arity, receiver, owner, name, signature and flags go unchanged to FunctionReferenceImpl.
	 * receiver must match kind, since invoke casts it without checking.
	 */
	public ItemFunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
		super(arity, receiver, owner, name, signature, flags);
		this.kind = kind;
	}

	@Override
	public final Object invoke(Object arg) {
		switch (this.kind) {
        default: {
            return kotlin.Unit.INSTANCE;
        }
        case 0: {
            StoreCartItem storeCartItem = (StoreCartItem) arg;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeCartItem, "p0");
            CartFragment cartFragment = (CartFragment) this.receiver;
            // Removal goes through runCartAction, so it is skipped without notice while checkout
            // is in progress or the request state is not idle.
            cartFragment.runCartAction(new RemoveCartItem(cartFragment, storeCartItem, null, 1));
            return kotlin.Unit.INSTANCE;
        }
        case 1: {
            // arg must be a Number; its int value is the requested size.
            int size = ((Number) arg).intValue();
            StoreCartItem storeCartItem = (StoreCartItem) this.receiver;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeCartItem, "<this>");
            List list = storeCartItem.getImages();
            // An item with no images yields null instead of throwing.
            StoreImage firstImage = (StoreImage) kotlin.collections.CollectionsKt.firstOrNull(list);
            if (firstImage != null) {
                return ShopHelper.selectImageUrl(firstImage, size);
            }
            return null;
        }
        case 2: {
            // Cases 2 to 5 behave identically.
            int size = ((Number) arg).intValue();

            return ShopHelper.getPrimaryImageUrl((StoreProduct) this.receiver, size);
        }
        case 3: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getPrimaryImageUrl((StoreProduct) this.receiver, size);
        }
        case 4: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getPrimaryImageUrl((StoreProduct) this.receiver, size);
        }
        case 5: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getPrimaryImageUrl((StoreProduct) this.receiver, size);
        }
    }
}
}
