/*
 * Shows the home screen. It inflates the layout and binds its views by hand, wires the categories
 * and search buttons to HomeFragmentClickListener and pull-to-refresh to an ActionTask, then
 * starts loading featured products. The binding exists only between onCreateView and
 * onDestroyView, and getBinding throws outside that window. showLoading shows the loading text,
 * turns on the refresh spinner and runs a FeaturedProductsLoader on the view lifecycle scope; the
 * loader reports row taps back through openProduct. getMainActivity returns null when the host is
 * not a MainActivity, and callers then skip their action.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.symetor.client.databinding.FragmentHomeBinding;
import com.symetor.client.MainActivity;
import com.symetor.client.data.StoreProduct;
import com.symetor.client.R;
import com.google.android.material.button.MaterialButton;

public final class HomeFragment extends Fragment {
    /**
     * Null before onCreateView and after onDestroyView. Read it through getBinding, so that misuse
     * fails with IllegalStateException rather than a bare NullPointerException.
     */
    public FragmentHomeBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // i tracks the ID currently being looked up, so the error below names the first required
        // view that is missing.
        int i = R.id.categories_button;
        MaterialButton categoriesButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.categories_button);
        if (categoriesButton != null) {
            i = R.id.header_layout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.header_layout);
            if (headerLayout != null) {
                i = R.id.product_list;
                LinearLayout productList = (LinearLayout) ViewBindings.findChildViewById(view, R.id.product_list);
                if (productList != null) {
                    i = R.id.search_button;
                    MaterialButton searchButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.search_button);
                    if (searchButton != null) {
                        i = R.id.status_text;
                        TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.status_text);
                        if (statusText != null) {
                            // The inflated root is itself the SwipeRefreshLayout. It is passed to
                            // the binding twice: once as root and once as the swipeRefresh view
                            // used in onViewCreated.
                            SwipeRefreshLayout root = (SwipeRefreshLayout) view;
                            this.binding = new FragmentHomeBinding(root, categoriesButton, headerLayout, productList, searchButton, statusText, root);
                            SwipeRefreshLayout root2 = getBinding().root;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root2, "getRoot(...)");
                            return root2;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null. Example: if search_button is absent, i still
        // holds its ID, and the message gives that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        getBinding().categoriesButton.setOnClickListener(new HomeFragmentClickListener(this, 0));
        getBinding().searchButton.setOnClickListener(new HomeFragmentClickListener(this, 1));
        getBinding().swipeRefresh.setColorSchemeResources(R.color.progress, R.color.refresh_end);
        getBinding().swipeRefresh.setOnRefreshListener(new ActionTask(3, this));
        // The first load starts as soon as the view exists, with the spinner showing, without
        // waiting for a pull.
        showLoading();
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding drops the view references once the view is gone, while the fragment
        // instance itself may still live on.
        this.binding = null;
        super.onDestroyView();
    }

    public final FragmentHomeBinding getBinding() {
        FragmentHomeBinding homeBinding = this.binding;
        if (homeBinding != null) {
            return homeBinding;
        }
        throw new IllegalStateException("Required value was null.".toString());
    }

    public final void showLoading() {
        View statusText = getBinding().statusText;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(statusText, "statusText");
        statusText.setVisibility(0);
        getBinding().statusText.setText(getString(R.string.loading));
        getBinding().swipeRefresh.setRefreshing(true);
        // The loader runs on the view lifecycle owner's scope, so it is cancelled when the view is
        // destroyed, not only when the fragment is.
        new FeaturedProductsLoader(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), this).load();
    }

    public final MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return null;
    }

    /**
     * FeaturedProductsLoader's row click: opens the product's detail screen as ProductClickListener
     * does, which is nothing without a MainActivity host.
     */
    public final void openProduct(StoreProduct product) {
        // Passing null as the view is harmless, because ProductClickListener.onClick never reads
        // its argument.
        new ProductClickListener(this, product, 0).onClick(null);
    }
}
