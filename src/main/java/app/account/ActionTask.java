/*
 * Pull-to-refresh listener that forwards each swipe to the screen it was built for, choosing the
 * call by the integer kind fixed at construction. CartFragment registers one with kind 0 on its
 * refresh layout. The other kinds point at category, home and product list screens, and the
 * no-argument constructor gives kind 6, which does nothing on refresh.
 */
package app.account;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.ProductListActivity;

public final class ActionTask implements SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object target;

    /**
     * kind and target must match: 0 needs a CartFragment, 1 a CategoryListFragment, 2 a
     * CategoryBrowserActivity, 3 a HomeFragment, and every other kind except 6 a
     * ProductListActivity. Any other pairing fails with a ClassCastException at the first refresh,
     * not here.
     */
    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ActionTask() {
        this.kind = 6;
        okhttp3.EventListener defaultTarget = okhttp3.EventListener.NONE;
        this.target = defaultTarget;
    }

    @Override
    public void onRefresh() {
        Object receiver = this.target;

        // Each case returns, so only kinds without a case reach the block after the switch.
        switch (this.kind) {
            case 0: {
                CartFragment cartFragment = (CartFragment) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cartFragment, "this$0");
                cartFragment.refreshCart();
                return;
            }
            case 1: {
                CategoryListFragment categoryListFragment = (CategoryListFragment) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryListFragment, "this$0");
                categoryListFragment.loadCategories();
                return;
            }
            case 2: {
                int initialState = CategoryBrowserActivity.INITIAL_STATE;
                CategoryBrowserActivity categoryBrowserActivity =
                        (CategoryBrowserActivity) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryBrowserActivity, "this$0");
                categoryBrowserActivity.loadCategories();
                return;
            }
            case 3: {
                HomeFragment homeFragment = (HomeFragment) receiver;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                homeFragment.showLoading();
                return;
            }
        }
        {
            // This is the path for any kind other than 0 to 3. It loads products with true.
            // The no-argument task (kind 6) holds EventListener.NONE, which has nothing to reload.
            if (this.kind == 6) {
                okhttp3.EventListener eventListener = (okhttp3.EventListener) receiver;
                return;
            }
            ProductListActivity productListActivity = (ProductListActivity) receiver;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(productListActivity, "this$0");
            productListActivity.loadProducts(true);
            return;
        }
    }
}
