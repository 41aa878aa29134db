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
    public final TextView label;
    public final NavigationRow row1;
    public final MaterialButton actionButton;
    public final NavigationRow row3;
    public final NavigationRow row;
    public final NavigationRow row2;

    public FragmentAccountBinding(ScrollView root, TextView label, NavigationRow row1, MaterialButton actionButton,
            NavigationRow row3, NavigationRow row, NavigationRow row2) {
        this.root = root;
        this.label = label;
        this.row1 = row1;
        this.actionButton = actionButton;
        this.row3 = row3;
        this.row = row;
        this.row2 = row2;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static FragmentAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_account, parent, attach));
    }

    public static FragmentAccountBinding bind(View view) {
        return new FragmentAccountBinding((ScrollView) view, view.findViewById(R.id.account_hint),
                view.findViewById(R.id.addresses_row), view.findViewById(R.id.login_button),
                view.findViewById(R.id.membership_row), view.findViewById(R.id.orders_row), view.findViewById(R.id.profile_row));
    }
}
