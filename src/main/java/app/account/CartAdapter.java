/*
 * Turns cart items into item_cart rows. The diff callback decides which rows rebind.
 * onCreateViewHolder passes the three click callbacks into a CartItemViewHolder. The full bind
 * fills in the image, name, a detail line, the line total and the quantity, then attaches a fresh
 * listener to each of the three buttons. The editable field is shared state that both bind paths
 * pass to updateButtons, so it must be set before the rows are rebound.
 */
package app.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.image.SizedImageLoader;
import app.store.ShopHelper;
import app.store.StoreFieldMapper;
import com.symetor.client.data.StoreCartItem;
import com.symetor.client.data.StoreCartItemData;
import com.symetor.client.data.StoreCartVariation;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.symetor.client.R;

/**
 * Adapter for cart rows. The editable flag is read on every bind and passed to updateButtons. A
 * payload of "interaction" rebinds only that state.
 */
public final class CartAdapter extends ListAdapter<StoreCartItem, RecyclerView.ViewHolder> {
    public final Function1 onItemClick;
    public final Function1 onEditClick;
    public final Function1 onRemoveClick;
    /**
     * Starts as true in the constructor. Changing it shows nothing until rows are rebound, either
     * by a full bind or by the payload path.
     */
    public boolean editable;

    /**
     * onRemoveClick is declared as ItemFunctionReference but stored in a Function1 field, so that
     * type must be assignable to Function1.
     */
    public CartAdapter(
            Function1 onItemClick,
            Function1 onEditClick,
            ItemFunctionReference onRemoveClick
    ) {
        // ItemDiffCallback.CART_ITEM decides when two entries are the same item and when their
        // contents changed, which decides which rows a submitted list rebinds.
        super(ItemDiffCallback.CART_ITEM);

        this.onItemClick = onItemClick;
        this.onEditClick = onEditClick;
        this.onRemoveClick = onRemoveClick;
        editable = true;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed so the
        // row root's layout params are resolved against it.
        View view = layoutInflater.inflate(
                R.layout.item_cart,
                parent,
                false
        );
        // Each holder gets its own CartItemActions instance that holds this adapter.
        return new CartItemViewHolder(
                view,
                onItemClick,
                onEditClick,
                onRemoveClick,
                new CartItemActions(0, this)
        );
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object currentItem = getItem(position);
        CartItemViewHolder cartItemHolder;
        cartItemHolder = (CartItemViewHolder) holder;
        StoreCartItem cartItem;
        cartItem = (StoreCartItem) currentItem;
        boolean booleanValue;
        // The flag is read once so the whole bind, through updateButtons, uses one value.
        booleanValue = editable;
        // The image URL is resolved from the item for the requested target size.
        ItemFunctionReference imageUrlReference;
        imageUrlReference = new ItemFunctionReference(1, cartItem, ShopHelper.class, "imageUrlForTarget",
                "imageUrlForTarget(Lcom/symetor/client/data/StoreCartItem;I)Ljava/lang/String;", 1, 1);
        // 92 is the target size passed to the loader, together with the reference that produces
        // the URL.
        SizedImageLoader.loadImage(
                cartItemHolder.image,
                92,
                imageUrlReference
        );
        cartItemHolder.name.setText(cartItem.getName());
        Iterable getVariation;
        getVariation = cartItem.getVariation();
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (Object element : getVariation) {
            StoreCartVariation storeCartVariation;
            storeCartVariation = (StoreCartVariation) element;
            // A variation is kept only when neither its attribute nor its value passes the
            // StringsKt.isBlank test.
            if (!kotlin.text.StringsKt.isBlank(storeCartVariation.getAttribute()) && !kotlin.text.StringsKt.isBlank(storeCartVariation.getValue())) arrayList.add(element);
        }
        String variationText;
        // Joins the kept variations with " / ", with no prefix, no postfix and no limit (-1),
        // mapping each one through CART_VARIATION. For example, two kept variations that map to
        // "Red" and "Large" give "Red / Large".
        variationText = CollectionsKt.joinToString(arrayList, " / ", "", "", -1, "...", StoreFieldMapper.CART_VARIATION);
        Iterable getItemData;
        getItemData = cartItem.getItemData();
        ArrayList itemDataList;
        itemDataList = new ArrayList();
        for (Object element : getItemData) {
            StoreCartItemData storeCartItemData;
            storeCartItemData = (StoreCartItemData) element;
            // Item data uses the same filter as the variations, testing name instead of attribute.
            if (!kotlin.text.StringsKt.isBlank(storeCartItemData.getName()) && !kotlin.text.StringsKt.isBlank(storeCartItemData.getValue())) itemDataList.add(element);
        }
        Iterable parts;
        // The two partial texts are filtered with the same StringsKt.isBlank test, so a part that passes
        // it adds no extra " / ".
        parts = kotlin.collections.CollectionsKt.listOf(new String[]{variationText, CollectionsKt.joinToString(itemDataList, " / ", "", "", -1, "...", StoreFieldMapper.CART_ITEM_DATA)});
        ArrayList nonBlankParts;
        nonBlankParts = new ArrayList();
        for (Object element : parts) {
            // Example: if the variation text is empty and the item data text is "X", only "X"
            // remains, so the final join has no leading separator.
            if (!kotlin.text.StringsKt.isBlank((String) element)) nonBlankParts.add(element);
        }
        String text;
        // The outer join adds " / " only between the parts that remain, so "A" and "B" become "A /
        // B".
        text = CollectionsKt.joinToString(nonBlankParts, " / ", "", "", -1, "...", null);

        // The price line prefers variation and item data text. The formatted unit price is used
        // only when that text passes the StringsKt.isBlank test.
        if (kotlin.text.StringsKt.isBlank(text)) {
            text = ShopHelper.formatPrice(
                    cartItem.getPrices().getPrice(),
                    cartItem.getPrices().getCurrencyPrefix(),
                    cartItem.getPrices().getCurrencySuffix(),
                    cartItem.getPrices().getCurrencyMinorUnit()
            );
        }

        TextView textView;
        textView = cartItemHolder.price;
        textView.setText(text);
        CharSequence getText;
        getText = textView.getText();
        // 8 is View.GONE, so a blank detail line collapses instead of leaving an empty gap. The
        // check reads the text back from the view after setText.
        textView.setVisibility(kotlin.text.StringsKt.isBlank(getText) ? 8 : View.VISIBLE);

        String lineTotal;
        lineTotal = ShopHelper.formatPrice(
                cartItem.getTotals().getLineTotal(),
                cartItem.getTotals().getCurrencyPrefix(),
                cartItem.getTotals().getCurrencySuffix(),
                cartItem.getTotals().getCurrencyMinorUnit()
        );
        cartItemHolder.total.setText(lineTotal);
        String quantityText;
        quantityText = String.valueOf(cartItem.getQuantity());
        cartItemHolder.quantity.setText(quantityText);
        // Receives the editable value captured at the start of the bind.
        cartItemHolder.updateButtons(cartItem, booleanValue);

        ItemClickListener actionClickListener;
        int i;
        i = 0;
        // Indices 0, 1 and 2 go to the decrement, increment and remove buttons. Every bind creates
        // new listeners that capture the current item, so a recycled holder never acts on the item
        // it showed before.
        actionClickListener = new ItemClickListener(cartItemHolder, cartItem, i);
        cartItemHolder.decrementButton.setOnClickListener(actionClickListener);

        actionClickListener = new ItemClickListener(cartItemHolder, cartItem, 1);
        cartItemHolder.incrementButton.setOnClickListener(actionClickListener);

        actionClickListener = new ItemClickListener(cartItemHolder, cartItem, 2);
        cartItemHolder.removeButton.setOnClickListener(actionClickListener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        CartItemViewHolder cartItemHolder;
        cartItemHolder = (CartItemViewHolder) holder;
        // payloads holds every payload merged since the last bind. If any of them is
        // "interaction", only the buttons are refreshed and the other payloads are ignored. An
        // empty list falls through to a full bind.
        if (payloads.contains("interaction")) {
            Object currentItem = getItem(position);
            StoreCartItem cartItem = (StoreCartItem) currentItem;
            cartItemHolder.updateButtons(cartItem, editable);
        } else {
            onBindViewHolder(cartItemHolder, position);
        }
    }
}
