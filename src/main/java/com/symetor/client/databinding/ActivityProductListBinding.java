/*
 * Holds the product list screen's views: the toolbar, the swipe-to-refresh wrapper, the list, and
 * the summary and empty-state texts. bind looks each one up by id and passes them, with the
 * LinearLayout root, to the public constructor, and inflate runs bind on a parentless inflation.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;

/** View binding of layout activity_product_list (ProductListActivity). */
public final class ActivityProductListBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final TextView summaryText;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    /**
     * Two parameters are TextView, so a misordered call can swap emptyText and summaryText without
     * a compile error.
     */
    public ActivityProductListBinding(LinearLayout root, TextView emptyText, RecyclerView recyclerView,
            TextView summaryText, SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
        this.root = root;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.summaryText = summaryText;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    public static ActivityProductListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_product_list, null, false));
    }

    public static ActivityProductListBinding bind(View view) {
        // A missing id yields a null field, while a view of another type throws ClassCastException
        // here.
        return new ActivityProductListBinding((LinearLayout) view, view.findViewById(R.id.empty_text),
                view.findViewById(R.id.recycler_view), view.findViewById(R.id.summary_text),
                view.findViewById(R.id.swipe_refresh), view.findViewById(R.id.toolbar));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
