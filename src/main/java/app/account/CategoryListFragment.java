/*
 * Shows store categories in a swipe-to-refresh screen. onCreateView builds the view binding by
 * hand, and onViewCreated styles the spinner, registers the refresh listener and starts the first
 * load. loadCategories shows a loading status, turns the spinner on and launches a coroutine that
 * delegates to CategoryLoaderKt. populateCategories rebuilds a container's rows from a category
 * list, and each row opens its category when tapped. The binding exists only between onCreateView
 * and onDestroyView, and getBinding throws outside that window.
 */
package app.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.symetor.client.databinding.FragmentCategoriesBinding;
import com.symetor.client.data.StoreCategory;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.symetor.client.R;

public final class CategoryListFragment extends Fragment {
    /**
     * Set to null in onDestroyView so the fragment holds no destroyed views. Read it through
     * getBinding, which throws when it is null.
     */
    public FragmentCategoriesBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView;
        int layoutResId;
        layoutResId = R.layout.fragment_categories;
        inflatedView = inflater.inflate(
                layoutResId,
                container,
                false
        );

        // Tracks the id of the first child view that could not be found.
        int missingViewId;
        missingViewId = R.id.root_category_container;
        LinearLayout categoryContainer;
        // Each lookup first records its id in missingViewId, so when a lookup returns null the
        // exception below names that id.
        categoryContainer = (LinearLayout) ViewBindings.findChildViewById(inflatedView, R.id.root_category_container);

        if (categoryContainer != null) {
            TextView statusText;
            missingViewId = R.id.status_text;
            statusText = (TextView) ViewBindings.findChildViewById(inflatedView, R.id.status_text);

            if (statusText != null) {
                SwipeRefreshLayout swipeRefresh;
                // The inflated root is itself the SwipeRefreshLayout. If the layout's root type
                // changes, this cast throws ClassCastException.
                swipeRefresh = (SwipeRefreshLayout) inflatedView;

                LinearLayout stateContainer;
                missingViewId = R.id.vape_category_container;
                stateContainer = (LinearLayout) ViewBindings.findChildViewById(inflatedView, R.id.vape_category_container);

                if (stateContainer != null) {
                    // The same SwipeRefreshLayout is passed twice, once as the root and once as
                    // the swipeRefresh field.
                    binding = new FragmentCategoriesBinding(
                            swipeRefresh,
                            categoryContainer,
                            statusText,
                            swipeRefresh,
                            stateContainer
                    );
                    swipeRefresh = getBinding().root;
                    return swipeRefresh;
                }
            }
        }

        String resourceName;
        // Reached only when a lookup failed. For example, if status_text is absent, the message
        // ends with that resource's full name.
        resourceName = inflatedView.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        getBinding().swipeRefresh.setColorSchemeResources(
                new int[]{R.color.progress, R.color.refresh_end}
        );
        // ActionTask with code 1 and this fragment becomes the handler for pull-to-refresh
        // gestures.
        getBinding().swipeRefresh.setOnRefreshListener(
                new ActionTask(1, this)
        );
        // Runs here rather than in onCreateView because loadCategories uses getViewLifecycleOwner,
        // which is valid only once the view exists.
        loadCategories();
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    public final FragmentCategoriesBinding getBinding() {
        FragmentCategoriesBinding viewBinding;
        viewBinding = binding;

        if (viewBinding != null) {
            return viewBinding;
        }

        throw new IllegalStateException("Required value was null.".toString());
    }

    /**
     * Static, so the fragment is passed in explicitly. It clears the parent first so that repeated
     * loads replace rows instead of appending. requireContext throws if the fragment is detached.
     */
    public static final void populateCategories(
            CategoryListFragment fragment,
            ViewGroup parent,
            List categories
    ) {
        Object categoryItem;
        parent.removeAllViews();

        LayoutInflater inflater;
        inflater = LayoutInflater.from(fragment.requireContext());
        Iterator iterator;
        iterator = categories.iterator();

        View categoryView;
        View textViews;
        TextView getString;

        while (iterator.hasNext()) {
            categoryItem = iterator.next();

            StoreCategory category;
            category = (StoreCategory) categoryItem;

            int layoutResId;
            layoutResId = R.layout.item_store_category;

            categoryView = inflater.inflate(
                    layoutResId,
                    parent,
                    false
            );

            textViews = categoryView.findViewById(R.id.categoryName);
            ((TextView) textViews).setText(category.getName());

            getString = (TextView) categoryView.findViewById(R.id.categoryMeta);
            Resources resources;
            resources = fragment.requireContext().getResources();
            int countStringId;
            countStringId = R.string.store_categories_meta;

            Object[] formatArgs;
            formatArgs = new Object[1];
            // The category count fills the single format argument of store_categories_meta.
            formatArgs[0] = category.getCount();
            String countText;
            countText = resources.getString(countStringId, formatArgs);
            getString.setText(countText);

            // RowClickListener action 0 opens CategoryBrowserActivity for this category, through a
            // MainActivity host only.
            categoryView.setOnClickListener(
                    new RowClickListener(fragment, 0, category)
            );
            parent.addView(categoryView);
        }
    }

    public final void loadCategories() {
        TextView statusText;
        statusText = getBinding().statusText;
        int visibility;
        // 0 is View.VISIBLE. The status text stays visible until the loader changes it.
        visibility = 0;
        statusText.setVisibility(visibility);

        getBinding().statusText.setText(getString(R.string.loading));
        getBinding().swipeRefresh.setRefreshing(true);

        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed. CategoryLoaderKt.loadCategories receives this fragment and the continuation.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> CategoryLoaderKt.loadCategories(this, c));
    }
}
