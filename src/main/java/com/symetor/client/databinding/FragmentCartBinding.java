/*
 * Gives the cart screen's views as fields. bind creates an empty instance and fills each field
 * from a view id, and inflate passes bind the inflated fragment layout, forwarding the parent and
 * the attach flag to LayoutInflater.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.symetor.client.R;
import com.symetor.client.ui.PhysicalButton;

/** View binding of layout fragment_cart; CartFragment fills the fields itself. */
public final class FragmentCartBinding implements ViewBinding {
    /**
     * Fields are mutable and null until bind sets them, and they stay null for any id the layout
     * lacks.
     */
    public LinearLayout root;
    public PhysicalButton browseButton;
    public PhysicalButton checkoutButton;
    public TextView itemCount;
    public LinearLayout emptyGroup;
    public TextView emptyAction;
    public TextView emptyTitle;
    public TextView interactionStatus;
    public RecyclerView recyclerView;
    public LinearLayout summaryBar;
    public SwipeRefreshLayout refreshLayout;
    public TextView totalPrice;

    /**
     * Returns root as set by bind, and an instance made with the default constructor returns null.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentCartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_cart, parent, attach));
    }

    /**
     * Several field names differ from their ids, such as browseButton for browseProductsButton and
     * refreshLayout for cartRefreshLayout, so search by id when renaming views.
     */
    public static FragmentCartBinding bind(View view) {
        FragmentCartBinding b = new FragmentCartBinding();
        b.root = (LinearLayout) view;
        b.browseButton = view.findViewById(R.id.browseProductsButton);
        b.checkoutButton = view.findViewById(R.id.checkoutButton);
        b.itemCount = view.findViewById(R.id.itemCount);
        b.emptyGroup = view.findViewById(R.id.emptyGroup);
        b.emptyAction = view.findViewById(R.id.emptyActionText);
        b.emptyTitle = view.findViewById(R.id.emptyTitleText);
        b.interactionStatus = view.findViewById(R.id.interactionStatus);
        b.recyclerView = view.findViewById(R.id.cartRecyclerView);
        b.summaryBar = view.findViewById(R.id.summaryBar);
        b.refreshLayout = view.findViewById(R.id.cartRefreshLayout);
        b.totalPrice = view.findViewById(R.id.totalPriceText);
        return b;
    }
}
