/*
 * For kind 0, pages a ProductListActivity's list without end. As the user scrolls near the bottom,
 * it asks the activity for the next page. Other kinds do nothing.
 */
package app.account;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.client.ui.ProductListActivity;

/**
 * Kind 0 pages a ProductListActivity.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                // Only downward scrolls count, where dy is positive as later items come into view.
                if (dy > 0) {
                    ProductListActivity activity = (ProductListActivity) this.owner;
                    // Skipped while a load is running or when no more pages remain, so one
                    // crossing of the threshold does not queue repeated loads.
                    if (!activity.loading && activity.hasMore) {
                        LinearLayoutManager manager = activity.layoutManager;
                        int lastVisible = manager.findLastVisibleItemPosition();
                        RecyclerView.Adapter adapter = activity.adapter;
                        // Load more once the last visible item is within six of the end.
                        if (lastVisible >= adapter.getItemCount() - 6) {
                            // Example: with 40 items, a last visible position of 34 meets 40 - 6
                            // and requests the next page.
                            activity.loadProducts(false);
                        }
                    }
                }
                break;
            }
        }
    }

    public ScrollListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
