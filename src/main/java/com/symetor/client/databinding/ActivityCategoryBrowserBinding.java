package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;

/**
 * View binding of layout activity_category_browser (CategoryBrowserActivity): first = categories
 * container, second = status text, third = swipe layout, fourth = toolbar.
 */
public final class ActivityCategoryBrowserBinding implements ViewBinding {
    public LinearLayout root;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public static ActivityCategoryBrowserBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_category_browser, null, false));
    }

    public static ActivityCategoryBrowserBinding bind(View view) {
        ActivityCategoryBrowserBinding holder = new ActivityCategoryBrowserBinding();
        holder.root = (LinearLayout) view;
        holder.first = view.findViewById(R.id.categories_container);
        holder.second = view.findViewById(R.id.status_text);
        holder.third = view.findViewById(R.id.swipe_refresh);
        holder.fourth = view.findViewById(R.id.toolbar);
        return holder;
    }

    public LinearLayout getCategoriesContainer() {
        return (LinearLayout) first;
    }

    public TextView getStatusText() {
        return (TextView) second;
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return (SwipeRefreshLayout) third;
    }

    public MaterialToolbar getToolbar() {
        return (MaterialToolbar) fourth;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
