/*
 * Shows a list of categories: onCreate inflates the layout, checks the four required child views,
 * fills the binding and sets up the toolbar, its title and the pull-to-refresh handler, then calls
 * loadCategories for the first time. loadCategories puts the screen into its loading state and
 * launches a CategoryBrowserLoader coroutine in the lifecycle scope, passing it this activity.
 * Pull-to-refresh and the toolbar navigation are handled by listener objects that also receive the
 * activity. binding is set only in onCreate, and loadCategories relies on it.
 */
package com.symetor.client.ui;

import com.symetor.client.R;
import com.symetor.client.databinding.ActivityCategoryBrowserBinding;

import app.account.ActionTask;
import app.account.CategoryBrowserLoader;
import app.account.ViewClickListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.ActionBar;

import androidx.viewbinding.ViewBindings;

/**
 * Category list screen.
 */
public final class CategoryBrowserActivity extends AppCompatActivity {
    public ActivityCategoryBrowserBinding binding;
    public boolean loading;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and without attaching; the root only becomes the content view
        // once all children have been found.
        final View view = getLayoutInflater().inflate(R.layout.activity_category_browser, null, false);
        // Each required child is looked up in turn; the first missing one is reported below.
        int missingId = R.id.categories_container;
        final LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.categories_container);
        if (listContainer != null) {
            missingId = R.id.status_text;
            final TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.status_text);
            if (statusText != null) {
                missingId = R.id.swipe_refresh;
                final SwipeRefreshLayout swipeLayout =
                        (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipe_refresh);
                if (swipeLayout != null) {
                    missingId = R.id.toolbar;
                    final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        // The layout root must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        final LinearLayout root = (LinearLayout) view;
                        // The binding is filled field by field, after every lookup has succeeded.
                        final ActivityCategoryBrowserBinding holder = new ActivityCategoryBrowserBinding();
                        holder.categoriesContainer = listContainer;
                        holder.statusText = statusText;
                        holder.swipeRefresh = swipeLayout;
                        holder.toolbar = toolbar;
                        binding = holder;
                        setContentView(root);
                        setSupportActionBar(binding.toolbar);
                        final ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setDisplayHomeAsUpEnabled(true);
                        }
                        final ActionBar titleBar = getSupportActionBar();
                        if (titleBar != null) {
                            titleBar.setDisplayShowTitleEnabled(true);
                        }
                        // A caller can set the title through the "extra_title" extra; without it,
                        // or when it is null, the default categories title string is used.
                        final String title = getIntent().getStringExtra("extra_title");
                        setTitle(title != null ? title : getString(R.string.nav_categories));
                        binding.toolbar.setSubtitle(null);
                        // The toolbar's navigation click goes to a shared listener class, chosen
                        // by its integer argument.
                        binding.toolbar.setNavigationOnClickListener(new ViewClickListener(0, this));
                        binding.swipeRefresh.setColorSchemeResources(
                                R.color.progress,
                                R.color.refresh_end);
                        // The refresh listener is another shared task object that gets the
                        // activity and an integer selector.
                        binding.swipeRefresh.setOnRefreshListener(new ActionTask(2, this));
                        // Called last, after the binding and the listeners exist, because
                        // loadCategories reads binding.
                        loadCategories();
                        return;
                    }
                }
            }
        }
        // missingId names the first lookup that returned null; for example, if
        // categories_container and status_text are found but swipe_refresh is not, the message
        // names swipe_refresh.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Shows the loading state and starts loading the categories.
     */
    public final void loadCategories() {
        binding.statusText.setVisibility(View.VISIBLE);
        binding.statusText.setText(getString(R.string.loading));
        // Turning the refresh indicator on here means the first load, which is not started by a
        // swipe, shows the same spinner as a manual refresh.
        binding.swipeRefresh.setRefreshing(true);

        // The returned Job is not kept, so this class never cancels a load; only the lifecycle
        // scope ends it, when the activity is destroyed.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new CategoryBrowserLoader(this, null));
    }

    public static final int INITIAL_STATE = 0;

}
