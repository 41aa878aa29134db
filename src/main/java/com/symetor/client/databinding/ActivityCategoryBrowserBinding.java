/*
 * Gives the category browser screen's views as fields. bind creates an empty holder and fills its
 * fields by id lookup, and inflate runs bind on a freshly inflated layout.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;

/** View binding of layout activity_category_browser (CategoryBrowserActivity). */
public final class ActivityCategoryBrowserBinding implements ViewBinding {
    /**
     * Fields are mutable and start null, and the default constructor yields an empty holder, so
     * only instances from bind have them set.
     */
    public LinearLayout root;
    public LinearLayout categoriesContainer;
    public TextView statusText;
    public SwipeRefreshLayout swipeRefresh;
    public MaterialToolbar toolbar;

    public static ActivityCategoryBrowserBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_category_browser, null, false));
    }

    public static ActivityCategoryBrowserBinding bind(View view) {
        ActivityCategoryBrowserBinding holder = new ActivityCategoryBrowserBinding();
        holder.root = (LinearLayout) view;
        holder.categoriesContainer = view.findViewById(R.id.categories_container);
        holder.statusText = view.findViewById(R.id.status_text);
        holder.swipeRefresh = view.findViewById(R.id.swipe_refresh);
        holder.toolbar = view.findViewById(R.id.toolbar);
        return holder;
    }

    /**
     * Returns the root typed as View, so callers need a cast to use LinearLayout methods.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
