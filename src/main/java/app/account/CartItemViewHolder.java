/*
 * Holds the views of one cart row, each looked up once by id in the constructor, together with
 * four callbacks passed in by the creator. updateButtons decides which quantity controls are
 * enabled from the item's quantity limits and a caller-supplied edit flag.
 */
package app.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.client.R;
import com.symetor.client.data.StoreCartItem;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * ViewHolder for items in the shopping cart list.
 */
public class CartItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView name;
    public final TextView price;
    public final TextView quantity;
    public final TextView total;
    public final MaterialButton decrementButton;
    public final MaterialButton incrementButton;
    public final TextView removeButton;
    
    /**
     * Nothing in this class invokes these callbacks. They are kept untyped for the code that binds
     * the row, which decides their arguments.
     */
    public final Function1 onIncrement;
    public final Function1 onDecrement;
    public final Function1 onRemove;
    public final Function0 listener;

    public CartItemViewHolder(View itemView, Function1 onIncrement,
                       Function1 onDecrement, Function1 onRemove, Function0 listener) {
        super(itemView);
        this.onIncrement = onIncrement;
        this.onDecrement = onDecrement;
        this.onRemove = onRemove;
        this.listener = listener;

        // Each lookup is cast to the view type expected for that id. A view of another type throws
        // ClassCastException here, and an id missing from the row leaves the field null.
        View findViewById = itemView.findViewById(R.id.cart_item_image);
        this.image = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.cart_item_name);
        this.name = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.cart_item_price);
        this.price = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(R.id.cart_item_quantity);
        this.quantity = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(R.id.cart_item_total);
        this.total = (TextView) findViewById5;
        View findViewById6 = itemView.findViewById(R.id.cart_decrement_button);
        this.decrementButton = (MaterialButton) findViewById6;
        View findViewById7 = itemView.findViewById(R.id.cart_increment_button);
        this.incrementButton = (MaterialButton) findViewById7;
        View findViewById8 = itemView.findViewById(R.id.cart_remove_button);
        this.removeButton = (TextView) findViewById8;
    }

    public final void updateButtons(StoreCartItem item, boolean canEdit) {
        // Decrement and remove share one flag. Both need the caller's canEdit and the item's
        // editable limit, so a non-editable item disables all three controls.
        boolean enableGroup = canEdit && item.getQuantityLimits().getEditable();
        this.decrementButton.setEnabled(enableGroup);
        // Increment also needs room below the maximum. With a maximum of 5, a quantity of 4
        // enables it and a quantity of 5 disables it.
        boolean canIncrement = enableGroup && item.getQuantity() < item.getQuantityLimits().getMaximum();
        this.incrementButton.setEnabled(canIncrement);
        this.removeButton.setEnabled(enableGroup);
    }
}
