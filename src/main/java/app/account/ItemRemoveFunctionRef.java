package app.account;

import app.store.RemoveCartItem;
import app.store.ShopHelper;

import com.symetor.client.data.StoreCartItem;
import com.symetor.client.data.StoreImage;
import com.symetor.client.data.StoreProduct;

import java.util.List;

/**
 * What this.b holds depends on kind. Kind 0 removes a cart item through a CartFragment, kind 1
 * builds an image URL for a cart item, and kinds 2 to 5 build a product image URL. Any other kind
 * passes a Throwable to the receiver.
 */
public final class ItemRemoveFunctionRef extends O1.g_2 implements N1.l_2 {
	public final int kind;

	public ItemRemoveFunctionRef(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
		super(arity, receiver, owner, name, signature, flags);
		this.kind = kind;
	}

	@Override
	public final Object g(Object arg) {
		switch (this.kind) {
        default: {
            Throwable throwable = (Throwable) arg;
            ((X1.T_2) this.b).d(throwable);
            return C1.j_2.c;
        }
        case 0: {
            StoreCartItem storeCartItem = (StoreCartItem) arg;
            O1.h_2.e(storeCartItem, "p0");
            CartFragment cartFragment = (CartFragment) this.b;
            cartFragment.runCartAction(new RemoveCartItem(cartFragment, storeCartItem, null, 1));
            return C1.j_2.c;
        }
        case 1: {
            int size = ((Number) arg).intValue();
            StoreCartItem storeCartItem = (StoreCartItem) this.b;
            O1.h_2.e(storeCartItem, "<this>");
            List list = storeCartItem.getImages();
            // The URL comes from the first image, sized by the given width. When no first image
            // comes back, the result is null.
            StoreImage firstImage = (StoreImage) D1.j_2.z0(list);
            if (firstImage != null) {
                return ShopHelper.getImageUrlForWidth(firstImage, size);
            }
            return null;
        }
        // Kinds 2 to 5 behave identically.
        case 2: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getProductImageUrl((StoreProduct) this.b, size);
        }
        case 3: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getProductImageUrl((StoreProduct) this.b, size);
        }
        case 4: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getProductImageUrl((StoreProduct) this.b, size);
        }
        case 5: {
            int size = ((Number) arg).intValue();

            return ShopHelper.getProductImageUrl((StoreProduct) this.b, size);
        }
    }
}
}
