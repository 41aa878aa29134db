/*
 * Exposes the main screen's views as fields: the toolbar, a content container and five tab labels.
 * inflate builds the layout without a parent, and bind casts its root to LinearLayout and wraps it
 * in a new instance through the private constructor, which finds each child with findViewById.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;

public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final FrameLayout container;
    public final TextView homeTab;
    public final TextView categoriesTab;
    public final TextView searchTab;
    public final TextView cartTab;
    public final TextView accountTab;

    /**
     * A missing id leaves the matching field null, while a root that isn't a LinearLayout fails
     * earlier, with a ClassCastException in bind.
     */
    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        container = rootView.findViewById(R.id.container);
        homeTab = rootView.findViewById(R.id.homeTab);
        categoriesTab = rootView.findViewById(R.id.categoriesTab);
        searchTab = rootView.findViewById(R.id.searchTab);
        cartTab = rootView.findViewById(R.id.cartTab);
        accountTab = rootView.findViewById(R.id.accountTab);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View view) {
        return new ActivityMainBinding((LinearLayout) view);
    }
}
