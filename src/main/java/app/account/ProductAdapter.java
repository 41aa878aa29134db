/*
 * Turns StoreProduct list items into item_product rows held by ProductViewHolder, with
 * ItemDiffCallback.PRODUCT deciding which rows rebind. Each bind loads the product image at target
 * size 180, sets the name, price label and stock text, and installs a RowClickListener with action
 * 2. That listener's default branch hands the product to the callback given to this adapter.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.image.SizedImageLoader;
import app.store.ShopHelper;
import com.symetor.client.data.StoreProduct;
import com.symetor.client.R;

public final class ProductAdapter extends androidx.recyclerview.widget.ListAdapter<StoreProduct, ProductViewHolder> {
    public final kotlin.jvm.functions.Function1 onClick;

    public ProductAdapter(kotlin.jvm.functions.Function1 onClick) {
        super(ItemDiffCallback.PRODUCT);
        this.onClick = onClick;
    }

    @Override
    public final ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(parent.getContext());

        View view;
        int layoutResId;
        layoutResId = R.layout.item_product;
        boolean parentAttachment;
        parentAttachment = false;

        view = layoutInflater.inflate(
                layoutResId,
                parent,
                parentAttachment
        );

        kotlin.jvm.functions.Function1 callback;
        // Every holder receives the same callback instance.
        callback = onClick;
        return new ProductViewHolder(view, callback);
    }

    @Override
    public final void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductViewHolder productViewHolder;
        productViewHolder = (ProductViewHolder) holder;

        Object currentItem;
        currentItem = getItem(position);
        StoreProduct product;
        product = (StoreProduct) currentItem;

        // The image URL is resolved from the product for the requested target size.
        ItemFunctionReference primaryImageUrl;
        primaryImageUrl = new ItemFunctionReference(1, product, ShopHelper.class, "primaryImageUrlForTarget",
                "primaryImageUrlForTarget(Lcom/symetor/client/data/StoreProduct;I)Ljava/lang/String;", 1, 5);

        SizedImageLoader.loadImage(
                productViewHolder.imageView,
                180,
                primaryImageUrl
        );

        String priceText;
        priceText = ShopHelper.getProductPriceLabel(product);

        productViewHolder.titleText.setText(product.getName());
        productViewHolder.subtitleText.setText(priceText);

        View view;
        view = productViewHolder.itemView;

        String stockText;
        int stockTextResId;
        // The localized in-stock label is resolved here because getStockText takes no Context. It
        // receives the label as an argument.
        stockTextResId = R.string.stock_in_stock;
        stockText = view.getContext().getString(
                stockTextResId
        );

        String availabilityText;
        availabilityText = ShopHelper.getStockText(product, stockText);
        productViewHolder.detailText.setText(availabilityText);

        RowClickListener clickListener;
        int action;
        action = 2;
        // A new listener is created on every bind so it captures the product currently shown, not
        // one from before recycling.
        clickListener = new RowClickListener(productViewHolder, action, product);
        view.setOnClickListener(clickListener);
    }
}
