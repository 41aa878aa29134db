/*
 * Holds typed references to the views of the home layout so the fragment can reach them without
 * repeated lookups. inflate builds the layout and hands its root to bind, which looks each child
 * up by id and wraps them in one object. The layout's outermost view is itself the
 * SwipeRefreshLayout, so root, swipeRefresh and getRoot all return that same object.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.symetor.client.R;

/** View binding of layout fragment_home (HOME tab, HomeFragment). */
public final class FragmentHomeBinding implements ViewBinding {
    public final SwipeRefreshLayout root;
    public final MaterialButton categoriesButton;
    public final LinearLayout headerLayout;
    public final LinearLayout productList;
    public final MaterialButton searchButton;
    public final TextView statusText;
    public final SwipeRefreshLayout swipeRefresh;

    public FragmentHomeBinding(SwipeRefreshLayout root, MaterialButton categoriesButton, LinearLayout headerLayout,
            LinearLayout productList, MaterialButton searchButton, TextView statusText,
            SwipeRefreshLayout swipeRefresh) {
        this.root = root;
        this.categoriesButton = categoriesButton;
        this.headerLayout = headerLayout;
        this.productList = productList;
        this.searchButton = searchButton;
        this.statusText = statusText;
        this.swipeRefresh = swipeRefresh;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // returned root itself.
        return bind(inflater.inflate(R.layout.fragment_home, parent, false));
    }

    public static FragmentHomeBinding bind(View view) {
        // The cast throws ClassCastException if a view of another type is passed, and an id not
        // found in the subtree leaves its field null.
        return new FragmentHomeBinding((SwipeRefreshLayout) view, view.findViewById(R.id.categories_button),
                view.findViewById(R.id.header_layout), view.findViewById(R.id.product_list),
                view.findViewById(R.id.search_button), view.findViewById(R.id.status_text), (SwipeRefreshLayout) view);
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return root;
    }
}
