/*
 * Hosts the store's main screen: a toolbar, a row of five tab labels and a container with one
 * fragment per tab. currentTab is the shared state: showTab sets it, it is saved under "key_tab"
 * and read back in onCreate, and the toolbar title, the tab styling and the menu's visibility are
 * all derived from it. Each tab's fragment is added once, tagged with the enum name, and
 * afterwards only hidden or shown. On first creation an immediate update check runs in the
 * lifecycle scope; the update menu item starts a flexible check.
 */
package com.symetor.client;

import app.account.CartFragment;
import app.account.HomeFragment;
import app.account.CategoryListFragment;
import app.account.AccountFragment;

import androidx.appcompat.app.ActionBar;

import androidx.appcompat.app.AppCompatActivity;

import com.symetor.client.databinding.ActivityMainBinding;

import app.compat.CompatWrapper;

import app.navigation.TabNavigator;

import app.update.AppUpdateManager;

import app.splash.SplashScreenController;

import app.ui.BackPressedCallback;
import app.ui.DialogClickListener;
import app.ui.FlexibleUpdateCheck;
import app.ui.ImmediateUpdateCheck;
import app.ui.MainNavClickListener;
import app.ui.TabDestination;
import app.ui.TypefaceHelper;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.symetor.client.data.StoreProduct;
import com.symetor.client.ui.ProductDetailActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.Iterator;
import java.util.List;

/**
 * 主页面：承载底部的首页/分类/搜索/购物车/我的 Tab 以及对应的 Fragment。
 * Main hub that hosts the bottom tabs and their fragments.
 */
public final class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before any view access, so methods that read it are only valid after
     * onCreate has started.
     */
    public ActivityMainBinding binding;
    public TabNavigator tabNavigator;
    /**
     * Built during field initialisation with this activity, which happens before onCreate runs.
     */
    public final AppUpdateManager appUpdateManager = new AppUpdateManager(this);
    /**
     * Read from the "extra_warm_support_behind" intent extra, false when absent, and refreshed in
     * onNewIntent.
     */
    public boolean warmSupportBehind;
    /**
     * Defaults to HOME; onCreate overwrites it with the restored tab, and onSaveInstanceState
     * persists its name.
     */
    public TabDestination currentTab = TabDestination.HOME;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // On API 31 (S) and later the SplashScreenController subclass is used, otherwise the base
        // CompatWrapper.
        CompatWrapper splashController = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new SplashScreenController(this)
                : new CompatWrapper(this);
        // Runs before super.onCreate and the layout inflation below, so the theme attributes are
        // in place when views are created.
        splashController.applyThemeAttributes();
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(this.getLayoutInflater());
        setContentView(binding.getRoot());
        tabNavigator = new TabNavigator(this);
        warmSupportBehind = getIntent().getBooleanExtra("extra_warm_support_behind", false);

        TabDestination restoredTab = null;
        // Only a saved state carries "key_tab", written by onSaveInstanceState as the enum name,
        // for example "CART".
        String savedTab = savedInstanceState != null ? savedInstanceState.getString("key_tab") : null;
        if (savedTab != null) {
            // 无法识别的已保存 Tab 名称回退到首页。
            try {
                restoredTab = TabDestination.valueOf(savedTab);
            } catch (Throwable e) {
                restoredTab = null;
            }
        }
        currentTab = restoredTab != null ? restoredTab : TabDestination.HOME;
        setSupportActionBar(binding.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
        updateToolbarTitle(currentTab);

        // Array order fixes the index handed to each MainNavClickListener: 0 home, 1 categories, 2
        // search, 3 cart, 4 account.
        TextView[] tabsViews = new TextView[]{
                binding.homeTab,
                binding.categoriesTab,
                binding.searchTab,
                binding.cartTab,
                binding.accountTab
        };
        for (int i = 0; i < tabsViews.length; i++) {
            tabsViews[i].setOnClickListener(new MainNavClickListener(this, i));
        }

        updateTabSelection(currentTab);
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 0));

        // On recreation the FragmentManager restores the tab fragments from saved state, so
        // showTab is only called on a fresh start; the immediate update check likewise runs once,
        // not after a rotation.
        if (savedInstanceState == null) {
            showTab(currentTab);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new ImmediateUpdateCheck(this, null));
        } else {
            updateTabSelection(currentTab);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum name so onCreate can rebuild it with valueOf.
        outState.putString("key_tab", currentTab.name());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Search and update items are hidden on HOME and visible on every other tab; showTab calls
        // invalidateOptionsMenu so this is re-evaluated on each switch.
        boolean tabFeatureEnabled = currentTab != TabDestination.HOME;
        MenuItem searchItem = menu.findItem(R.id.action_menu_search);
        if (searchItem != null) {
            searchItem.setVisible(tabFeatureEnabled);
        }
        MenuItem updateItem = menu.findItem(R.id.action_update);
        if (updateItem != null) {
            updateItem.setVisible(tabFeatureEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up/home action closes the activity instead of switching tabs.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_menu_search) {
            showSearchDialog();
            return true;
        }
        if (id == R.id.action_update) {
            // Launched in the lifecycle scope, so the check is cancelled if the activity is
            // destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new FlexibleUpdateCheck(this, null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; onCreate does
        // not rerun for a reused instance, hence the extra is re-read here too.
        setIntent(intent);
        warmSupportBehind = intent.getBooleanExtra("extra_warm_support_behind", false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Activity.onPostCreate puts the activity's label into the action bar; the tab's title
        // set in onCreate is put back.
        super.onPostCreate(savedInstanceState);
        updateToolbarTitle(currentTab);
    }

    /**
     * Every handled tab clears the subtitle; any other destination falls to default and leaves the
     * toolbar untouched.
     */
    public final void updateToolbarTitle(TabDestination destination) {
        switch (destination) {
            case HOME:
                binding.toolbar.setTitle(getString(R.string.app_name));
                binding.toolbar.setSubtitle(null);
                break;
            case CATEGORIES:
                binding.toolbar.setTitle(getString(R.string.nav_categories));
                binding.toolbar.setSubtitle(null);
                break;
            case CART:
                binding.toolbar.setTitle(getString(R.string.nav_cart));
                binding.toolbar.setSubtitle(null);
                break;
            case ACCOUNT:
                binding.toolbar.setTitle(getString(R.string.nav_account));
                binding.toolbar.setSubtitle(null);
                break;
            default:
                break;
        }
    }

    /**
     * 切换到指定 Tab：更新工具栏，刷新菜单可见性。
     * Switches to the requested tab, refreshes the toolbar, and shows the selected fragment.
     */
    public final void showTab(TabDestination destination) {
        // State and chrome are updated before the fragment transaction so the title, menu and tab
        // styling match the new tab immediately.
        currentTab = destination;
        updateToolbarTitle(destination);
        invalidateOptionsMenu();
        updateTabSelection(destination);
        // The enum name is the fragment tag, e.g. CART becomes "CART", so switching back finds the
        // same instance and its state is kept.
        String tag = destination.name();
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        Iterator<Fragment> iterator = fragments.iterator();
        // Every added fragment is hidden in the same transaction; the target is then added or
        // shown, leaving just that one visible after commit.
        while (iterator.hasNext()) {
            Fragment next = iterator.next();
            if (next.isAdded()) {
                transaction.hide(next);
            }
        }

        if (existing == null) {
            Fragment baseFragment;
            // Only these four destinations build a fragment; any other value reaches default and
            // throws NoWhenBranchMatchedException.
            switch (destination) {
                case HOME:
                    baseFragment = new HomeFragment();
                    break;
                case CATEGORIES:
                    baseFragment = new CategoryListFragment();
                    break;
                case CART:
                    baseFragment = new CartFragment();
                    break;
                case ACCOUNT:
                    baseFragment = new AccountFragment();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            transaction.add(binding.container.getId(), baseFragment, tag);
        } else {
            transaction.show(existing);
        }

        // commit schedules the transaction instead of running it synchronously, so the fragment
        // change lands after this method returns.
        transaction.commit();
    }

    public final void updateTabSelection(TabDestination destination) {
        // Colours and the font are resolved once and shared by all five tab labels.
        int selectedColor = ContextCompat.getColor(this, R.color.tab_selected);
        int unselectedColor = ContextCompat.getColor(this, R.color.tab_unselected);
        Typeface mediumTypeface = ResourcesCompat.getFont(this, R.font.tab_medium);
        applyTabStyle(binding.homeTab, destination == TabDestination.HOME, selectedColor, unselectedColor, mediumTypeface);
        applyTabStyle(binding.categoriesTab, destination == TabDestination.CATEGORIES, selectedColor, unselectedColor, mediumTypeface);
        // The search label is always styled as unselected, whatever the destination.
        applyTabStyle(binding.searchTab, false, selectedColor, unselectedColor, mediumTypeface);
        applyTabStyle(binding.cartTab, destination == TabDestination.CART, selectedColor, unselectedColor, mediumTypeface);
        applyTabStyle(binding.accountTab, destination == TabDestination.ACCOUNT, selectedColor, unselectedColor, mediumTypeface);
    }


    private void applyTabStyle(TextView textView, boolean selected, int selectedColor, int unselectedColor, Typeface mediumTypeface) {
        textView.setSelected(selected);
        // 选中态追加到 contentDescription 中。
        String stateDescription = selected ? "，当前页面" : "";
        textView.setContentDescription(textView.getText() + stateDescription);
        textView.setTextColor(selected ? selectedColor : unselectedColor);
        // On API 28 and later the weight is set directly: 600 selected, 400 otherwise. Older
        // versions or a missing font fall back to bold or normal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mediumTypeface != null) {
            Typeface weightedTypeface = TypefaceHelper.createWithWeight(mediumTypeface, selected ? 600 : 400);
            textView.setTypeface(weightedTypeface);
        } else {
            // With a null mediumTypeface, Typeface.create starts from the default family, so the
            // style still applies.
            textView.setTypeface(Typeface.create(mediumTypeface, selected ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public final void showSearchDialog() {
        TextInputEditText input = new TextInputEditText(this, null);
        input.setHint(getString(R.string.search_hint));
        input.setText("");
        // setPadding takes raw pixels, so these gaps scale with screen density rather than staying
        // fixed in dp.
        input.setPadding(32, 24, 32, 24);

        FrameLayout container = new FrameLayout(this);
        container.setPadding(32, 8, 32, 0);
        // The field fills the wrapper's width while its height wraps the text.
        container.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.search_dialog_title)
                .setMessage(R.string.search_dialog_message)
                .setView(container)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.search_dialog_positive, new DialogClickListener(this, 0, input))
                .show();
    }

    public final void openProductDetail(StoreProduct product) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The product is passed as two extras: its id and its name under a fallback-title key.
        intent.putExtra("extra_product_id", product.getId());
        intent.putExtra("extra_fallback_title", product.getName());
        startActivity(intent);
    }
}
