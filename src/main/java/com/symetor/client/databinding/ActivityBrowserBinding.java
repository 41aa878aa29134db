/*
 * Holds the views of the browser screen layout, looked up once by id so callers reach them as
 * fields. inflate creates the layout with no parent and passes it to bind. bind casts the root to
 * LinearLayout and hands it to the private constructor, so these two static methods are the only
 * way to get an instance.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;

/** View binding of layout activity_browser (WebViewActivity). */
public final class ActivityBrowserBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebView webView;
    public final View errorGroup;
    public final TextView errorText;
    public final Button primaryButton;
    public final Button browserButton;

    /**
     * Each lookup returns null when the layout has no view with that id, which leaves that field
     * null.
     */
    private ActivityBrowserBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        webView = rootView.findViewById(R.id.webView);
        errorGroup = rootView.findViewById(R.id.errorGroup);
        errorText = rootView.findViewById(R.id.errorText);
        primaryButton = rootView.findViewById(R.id.primaryButton);
        browserButton = rootView.findViewById(R.id.browserButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBrowserBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's layout_ attributes from the XML are ignored.
        return bind(inflater.inflate(R.layout.activity_browser, null, false));
    }

    public static ActivityBrowserBinding bind(View view) {
        return new ActivityBrowserBinding((LinearLayout) view);
    }
}
