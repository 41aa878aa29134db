/*
 * Holds the categories tab's views, with a SwipeRefreshLayout as the layout root. inflate always
 * inflates with attach false, and bind looks up the two category containers and the status text
 * and passes them to the public constructor.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.symetor.client.R;

/** View binding of layout fragment_categories (CATEGORIES tab, CategoryListFragment). */
public final class FragmentCategoriesBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final LinearLayout rootCategoryContainer;
    public final TextView statusText;
    public final SwipeRefreshLayout swipeRefresh;
    public final LinearLayout vapeCategoryContainer;

    public FragmentCategoriesBinding(SwipeRefreshLayout root, LinearLayout rootCategoryContainer, TextView statusText,
            SwipeRefreshLayout swipeRefresh, LinearLayout vapeCategoryContainer) {
        this.root = root;
        this.rootCategoryContainer = rootCategoryContainer;
        this.statusText = statusText;
        this.swipeRefresh = swipeRefresh;
        this.vapeCategoryContainer = vapeCategoryContainer;
    }

    public static FragmentCategoriesBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Attach is fixed at false, so the parent only supplies layout params and the returned
        // root is not added to it.
        return bind(inflater.inflate(R.layout.fragment_categories, parent, false));
    }

    public static FragmentCategoriesBinding bind(View view) {
        // The root view is passed twice, so root and swipeRefresh name the same SwipeRefreshLayout
        // and the layout needs no separate swipe-refresh id.
        return new FragmentCategoriesBinding((SwipeRefreshLayout) view, view.findViewById(R.id.root_category_container),
                view.findViewById(R.id.status_text), (SwipeRefreshLayout) view,
                view.findViewById(R.id.vape_category_container));
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return root;
    }
}
