package app.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for products. Views are looked up once here, and a field is null if the layout lacks
 * its id.
 */
public final class ProductViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    /**
     * RowClickListener calls this with the row's product.
     */
    public final kotlin.jvm.functions.Function1 onClick;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    public ProductViewHolder(View view, kotlin.jvm.functions.Function1 onClick) {
        super(view);

        this.onClick = onClick;

        View imageView;
        imageView = view.findViewById(2131296634);
        this.imageView = (ImageView) imageView;

        View titleText;
        titleText = view.findViewById(2131296636);
        this.titleText = (TextView) titleText;

        View subtitleText;
        subtitleText = view.findViewById(2131296637);
        this.subtitleText = (TextView) subtitleText;

        View detailText;
        detailText = view.findViewById(2131296638);
        this.detailText = (TextView) detailText;
    }
}
