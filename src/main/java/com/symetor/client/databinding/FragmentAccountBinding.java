/*
 * Holds the account tab's views: a hint, a login button and four navigation rows inside a
 * ScrollView root. inflate inflates the fragment layout and passes the result to bind, which looks
 * the children up by id and feeds them to the public constructor.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.symetor.client.R;
import com.symetor.client.ui.NavigationRow;

/** View binding of layout fragment_account (the account tab). */
public final class FragmentAccountBinding implements ViewBinding {
    public final ScrollView root;
    public final TextView accountHint;
    public final NavigationRow addressesRow;
    public final MaterialButton loginButton;
    public final NavigationRow membershipRow;
    public final NavigationRow ordersRow;
    public final NavigationRow profileRow;

    /**
     * Four parameters are NavigationRow, so argument order alone decides which row each field
     * gets.
     */
    public FragmentAccountBinding(ScrollView root, TextView accountHint, NavigationRow addressesRow, MaterialButton loginButton,
            NavigationRow membershipRow, NavigationRow ordersRow, NavigationRow profileRow) {
        this.root = root;
        this.accountHint = accountHint;
        this.addressesRow = addressesRow;
        this.loginButton = loginButton;
        this.membershipRow = membershipRow;
        this.ordersRow = ordersRow;
        this.profileRow = profileRow;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Unlike the activity bindings, this passes the parent and the attach flag through to
     * LayoutInflater, so the root's layout_ attributes resolve against the parent.
     */
    public static FragmentAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_account, parent, attach));
    }

    public static FragmentAccountBinding bind(View view) {
        return new FragmentAccountBinding((ScrollView) view, view.findViewById(R.id.account_hint),
                view.findViewById(R.id.addresses_row), view.findViewById(R.id.login_button),
                view.findViewById(R.id.membership_row), view.findViewById(R.id.orders_row), view.findViewById(R.id.profile_row));
    }
}
