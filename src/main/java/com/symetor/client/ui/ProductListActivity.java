/*
 * Shows a paged grid of store products with pull-to-refresh. onCreate builds the binding and sets
 * the title. It creates a ProductAdapter with an OpenProductAction and picks the grid's column
 * count from screen width and font scale. It attaches a ScrollListener and a refresh listener,
 * then calls loadProducts(true). loadProducts serves both a full refresh and the next page: it
 * checks and sets the loading flag, updates the status views and launches loadProductList with the
 * page captured at call time. Within this class, only loadProducts changes products, page, hasMore
 * and loading.
 */
package com.symetor.client.ui;

import app.account.OpenProductAction;

import com.symetor.client.databinding.ActivityProductListBinding;

import app.account.ActionTask;
import app.account.ProductListLoaderKt;
import app.account.ScrollListener;
import app.account.ProductAdapter;
import app.account.ViewClickListener;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.data.StoreProduct;

import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Collections;

import androidx.appcompat.app.ActionBar;
import com.symetor.client.R;

/**
 * 商品列表页。
 */
public final class ProductListActivity extends AppCompatActivity {

    public ActivityProductListBinding binding;
    /**
     * Created in onCreate before the first loadProducts call, which needs it for the refresh path.
     */
    public ProductAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * Cleared on refresh, and its size feeds the loading-more status. Nothing in this class adds
     * to it.
     */
    public final ArrayList<StoreProduct> products = new ArrayList<>();
    /**
     * Reset to 1 on refresh and never advanced in this class. Each load passes whatever value it
     * holds at that moment.
     */
    public int page = 1;
    /**
     * When false, non-refresh loads return at once. A refresh sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * Guards against overlapping loads. It is set just before the loader is launched, and while it
     * is true every call to loadProducts returns at once, refresh included. Nothing in this class
     * clears it.
     */
    public boolean loading = false;

    /**
     * Falls back to search_results_title when the extra_title extra is absent, so the result is
     * never null.
     */
    public final String resolveTitle() {
        String title = getIntent().getStringExtra("extra_title");
        if (title == null) {
            title = getString(R.string.search_results_title);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        }
        return title;
    }

    /**
     * Example: with loading false, hasMore true, 20 products and page 2, a non-refresh call shows
     * the loading-more text with 20, sets loading and launches the loader for page 2. A second
     * call before loading is cleared does nothing.
     */
    public final void loadProducts(boolean isRefresh) {
        if (this.loading) return;

        if (isRefresh) {
            this.page = 1;
            this.hasMore = true;
            this.products.clear();
            ProductAdapter productAdapter = this.adapter;
            if (productAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // The adapter is given an empty list so the grid empties at once, not just the backing
            // list.
            productAdapter.submitList(Collections.emptyList());

            ActivityProductListBinding productListBinding = this.binding;
            if (productListBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView emptyText = productListBinding.emptyText;
            Intrinsics.checkNotNullExpressionValue(emptyText, "emptyText");
            // During a refresh, the empty-state text doubles as a loading message.
            emptyText.setVisibility(0);
            
            String title = getString(R.string.loading);
            TextView emptyTitle = productListBinding.emptyText;
            emptyTitle.setText(title);
            
            String subtitle = getString(R.string.loading);
            TextView statusText = productListBinding.summaryText;
            statusText.setText(subtitle);

            // Shows the swipe indicator even when the refresh was started from code, as in
            // onCreate.
            productListBinding.swipeRefresh.setRefreshing(true);
        } else {
            if (!this.hasMore) return;

            ActivityProductListBinding productListBinding2 = this.binding;
            if (productListBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The current product count fills the format argument of status_loading_more.
            String format = getString(R.string.status_loading_more, new Object[]{this.products.size()});
            TextView statusText = productListBinding2.summaryText;
            statusText.setText(format);
        }

        this.loading = true;
        // Copied into a local so the coroutine gets the page number from this moment, not from a
        // later change to the field.
        int loadedPage = this.page;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> ProductListLoaderKt.loadProductList(this, isRefresh, loadedPage, c));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        View root = getLayoutInflater().inflate(R.layout.activity_product_list, null, false);
        ActivityProductListBinding inflate = null;
        // Each view is looked up in turn; the first missing one is reported.
        int missingId = R.id.empty_text;
        // missingId is updated before each lookup so that a failed lookup leaves the id of the
        // missing view in it.
        TextView emptyText = (TextView) ViewBindings.findChildViewById(root, R.id.empty_text);
        if (emptyText != null) {
            missingId = R.id.recycler_view;
            RecyclerView productGrid = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
            if (productGrid != null) {
                missingId = R.id.summary_text;
                TextView statusText = (TextView) ViewBindings.findChildViewById(root, R.id.summary_text);
                if (statusText != null) {
                    missingId = R.id.swipe_refresh;
                    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, R.id.swipe_refresh);
                    if (swipeRefresh != null) {
                        missingId = R.id.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
                        if (toolbar != null) {
                            // Reached only when all five views are present. The root must be a
                            // LinearLayout.
                            inflate = new ActivityProductListBinding((LinearLayout) root, emptyText, productGrid,
                                    statusText, swipeRefresh, toolbar);
                        }
                    }
                }
            }
        }
        if (inflate == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        this.binding = inflate;
        setContentView(root);

        ActivityProductListBinding productListBinding = this.binding;
        if (productListBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setSupportActionBar(productListBinding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowTitleEnabled(true);
        }

        ActivityProductListBinding productListBinding2 = this.binding;
        if (productListBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String title = resolveTitle();
        // Sets the activity title, which the support action bar shows because title display was
        // enabled above.
        setTitle(title);
        
        ActivityProductListBinding productListBinding3 = this.binding;
        if (productListBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productListBinding3.toolbar.setSubtitle(null);

        ActivityProductListBinding productListBinding4 = this.binding;
        if (productListBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // ViewClickListener, OpenProductAction and ActionTask are each created with the code 4 and
        // this activity.
        productListBinding4.toolbar.setNavigationOnClickListener(new ViewClickListener(4, this));

        OpenProductAction openProduct = new OpenProductAction(4, this);
        this.adapter = new ProductAdapter(openProduct);

        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        boolean hasLargeFont = getResources().getConfiguration().fontScale > 1.3f;
        // Two columns only when the screen is at least 340dp wide and the font scale is at most
        // 1.3. For example, 360dp at scale 1.0 gives 2, 360dp at 1.5 gives 1, and 320dp at 1.0
        // gives 1.
        int spanCount = (!hasLargeFont && screenWidthDp >= 340) ? 2 : 1;
        
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Stored in the public layoutManager field as well as being set on the grid below.
        this.layoutManager = gridLayoutManager;

        ActivityProductListBinding productListBinding5 = this.binding;
        if (productListBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        
        RecyclerView recyclerView = productListBinding5.recyclerView;
        recyclerView.setLayoutManager(gridLayoutManager);
        
        ActivityProductListBinding productListBinding6 = this.binding;
        if (productListBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProductAdapter adapterRef = this.adapter;
        if (adapterRef == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        productListBinding6.recyclerView.setAdapter(adapterRef);

        ActivityProductListBinding productListBinding7 = this.binding;
        if (productListBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        
        // Attached after the layout manager and adapter are in place.
        ScrollListener scrollListener = new ScrollListener(0, this);
        productListBinding7.recyclerView.addOnScrollListener(scrollListener);

        ActivityProductListBinding productListBinding8 = this.binding;
        if (productListBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int[] intArray = new int[2];
        intArray[0] = R.color.progress;
        intArray[1] = R.color.refresh_end;
        // Two color resources cycle in the refresh indicator's animation.
        productListBinding8.swipeRefresh.setColorSchemeResources(intArray);
        
        ActivityProductListBinding productListBinding9 = this.binding;
        if (productListBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ActionTask actionTask = new ActionTask(4, this);
        productListBinding9.swipeRefresh.setOnRefreshListener(actionTask);

        // The first page is requested as a refresh, which also shows the loading text and the
        // refresh indicator. It must come after the adapter and binding are set, since the refresh
        // path uses both.
        loadProducts(true);
    }
}
