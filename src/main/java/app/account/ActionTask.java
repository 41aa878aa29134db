package app.account;

import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.ProductListActivity;

/**
 * Calls one reload action on target, chosen by kind. Each kind casts target to a specific type, so
 * a target of the wrong type fails with ClassCastException.
 */
public final class ActionTask implements p0.j_2 {
    public final int kind;
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ActionTask() {
        this.kind = 6;
        f2.b_2 defaultTarget = f2.b_2.d;
        this.target = defaultTarget;
    }

    @Override
    public void b() {
        Object receiver = this.target;

        // Only kinds 0 to 3 have cases. Every other kind falls through to the block below.
        switch (this.kind) {
            case 0: {
                CartFragment cartFragment = (CartFragment) receiver;
                O1.h_2.e(cartFragment, "this$0");
                cartFragment.refreshCart();
                return;
            }
            case 1: {
                CategoryListFragment categoryListFragment = (CategoryListFragment) receiver;
                O1.h_2.e(categoryListFragment, "this$0");
                categoryListFragment.loadCategories();
                return;
            }
            case 2: {
                int initialState = CategoryBrowserActivity.INITIAL_STATE;
                CategoryBrowserActivity categoryBrowserActivity =
                        (CategoryBrowserActivity) receiver;
                O1.h_2.e(categoryBrowserActivity, "this$0");
                categoryBrowserActivity.loadCategories();
                return;
            }
            case 3: {
                CategoryFragment categoryFragment = (CategoryFragment) receiver;
                O1.h_2.e(categoryFragment, "this$0");
                categoryFragment.showLoading();
                return;
            }
        }
        {
            // This is the path for any kind other than 0 to 3. It loads products with true.
            int defaultIndex = ProductListActivity.DEFAULT_INDEX;
            ProductListActivity productListActivity = (ProductListActivity) receiver;
            O1.h_2.e(productListActivity, "this$0");
            productListActivity.loadProducts(true);
            return;
        }
    }
}
