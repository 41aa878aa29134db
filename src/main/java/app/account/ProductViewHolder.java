/*
 * Caches the four views of a product row, each looked up once by id, plus the click callback that
 * RowClickListener invokes with the tapped product.
 */
package app.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.symetor.client.R;

public final class ProductViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final kotlin.jvm.functions.Function1 onClick;
    public final ImageView imageView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    /**
     * The lookups run once per holder rather than on every bind. A cast throws if an id refers to
     * a view of another type.
     */
    public ProductViewHolder(View view, kotlin.jvm.functions.Function1 onClick) {
        super(view);

        this.onClick = onClick;

        View imageView;
        imageView = view.findViewById(R.id.product_image);
        this.imageView = (ImageView) imageView;

        View titleText;
        titleText = view.findViewById(R.id.product_name);
        this.titleText = (TextView) titleText;

        View subtitleText;
        subtitleText = view.findViewById(R.id.product_price);
        this.subtitleText = (TextView) subtitleText;

        View detailText;
        detailText = view.findViewById(R.id.product_stock);
        this.detailText = (TextView) detailText;
    }
}
