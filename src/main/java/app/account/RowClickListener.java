/*
 * One click listener class serves three kinds of row, chosen by action. The types of target and
 * data depend on the action. Action 0 expects a CategoryListFragment and a StoreCategory and opens
 * CategoryBrowserActivity. Action 1 expects a MobileOrder and a Function1 callback. Any other
 * action expects a ProductViewHolder and a StoreProduct. A mismatched pair throws
 * ClassCastException when clicked.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.symetor.client.MainActivity;
import com.symetor.client.data.MobileOrder;
import com.symetor.client.data.StoreCategory;
import com.symetor.client.data.StoreProduct;
import com.symetor.client.ui.CategoryBrowserActivity;

public final class RowClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public RowClickListener(Object target, int action, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                CategoryListFragment categoryListFragment;
                categoryListFragment = (CategoryListFragment) target;

                StoreCategory category;
                category = (StoreCategory) data;

                androidx.fragment.app.FragmentActivity hostActivity;
                hostActivity = categoryListFragment.getActivity();

                Context context;
                context = null;

                boolean shouldNavigate;
                shouldNavigate = hostActivity instanceof MainActivity;

                // The click opens the category only when the host is a MainActivity. In any other
                // host, or when getActivity returns null, it is ignored.
                if (shouldNavigate) {
                    context = (MainActivity) hostActivity;
                }

                if (context != null) {
                    int categoryId;
                    String title;
                    categoryId = category.getId();
                    title = category.getName();

                    Intent intent;
                    intent = new Intent(context, CategoryBrowserActivity.class);
                    // The category id and name travel as Intent extras for
                    // CategoryBrowserActivity.
                    intent.putExtra("extra_category_id", categoryId);
                    intent.putExtra("extra_title", title);

                    context.startActivity(intent);
                }
                return;
            }

            case 1: {
                MobileOrder order;
                order = (MobileOrder) target;

                kotlin.jvm.functions.Function1 callback;
                callback = (kotlin.jvm.functions.Function1) data;

                // Orders with an id of zero or below are not passed to the callback, so an order
                // with id 0 does nothing.
                if (order.getId() > 0L) {
                    callback.invoke(order);
                }
                return;
            }

            default: {
                ProductViewHolder productViewHolder;
                productViewHolder = (ProductViewHolder) target;

                StoreProduct product;
                product = (StoreProduct) data;

                // Default branch, reached by action 2 from ProductAdapter, among others: the
                // holder's callback receives the tapped product.
                productViewHolder.onClick.invoke(product);
            }
        }
    }
}
