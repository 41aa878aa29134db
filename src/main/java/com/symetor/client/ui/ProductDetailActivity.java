/*
 * Shows one store product. onCreate builds the view binding, wires the toolbar and two buttons to
 * ProductActionListener instances, shows the progress bar with the content hidden, and then starts
 * loadProduct in the activity's lifecycle scope. updateButtonState works out the add-to-cart
 * button's enabled flag and label from the product and from how many options have a selection.
 * addToCart puts that button into a busy state and then passes the product and a list to
 * addToCartAnimationJob in a coroutine. binding must be set by onCreate before either method runs.
 * In this class, product, options and selections keep their defaults.
 */
package com.symetor.client.ui;

import app.store.ShopHelper;
import app.store.VariationAttribute;

import com.symetor.client.databinding.ActivityProductDetailBinding;

import app.account.ProductActionListener;
import app.account.AddToCartAnimationJobKt;
import app.account.ProductDetailLoaderKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.symetor.client.data.StoreProduct;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import com.symetor.client.R;

/**
 * 商品详情页。
 */
public final class ProductDetailActivity extends AppCompatActivity {

    /**
     * Set once in onCreate. Every later read checks for null and throws Kotlin's
     * uninitialized-property exception, so calling updateButtonState or addToCart before onCreate
     * fails at once with the name binding.
     */
    public ActivityProductDetailBinding binding;

    /**
     * Not assigned anywhere in this class, so it stays null until something else sets it.
     */
    public StoreProduct product;
    /**
     * Starts as an empty immutable list, so updateButtonState takes its no-options branch until
     * this is replaced. The list is only ever compared by size with selections.
     */
    public List<VariationAttribute> options = Collections.emptyList();
    /**
     * Raw map whose entry count is compared with options.size(). Keys are unique, so a second
     * selection under the same key replaces the entry rather than adding one. LinkedHashMap keeps
     * insertion order for anything that iterates it.
     */
    public final LinkedHashMap selections = new LinkedHashMap();

    /**
     * With no options, the button is enabled when the product is a simple add-to-cart product or
     * has a non-blank add-to-cart URL, and it reads add-to-cart only in the simple case. With
     * options, it is enabled only when the product is in stock and every option has a selection.
     * Example: 3 options and 2 selections give enabled false and the choose-options label. A third
     * selection gives the add-to-cart label, enabled if in stock.
     */
    public final void updateButtonState(StoreProduct storeProduct) {
        if (this.options.isEmpty()) {
            ActivityProductDetailBinding productDetailBinding = this.binding;
            if (productDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            PhysicalButton actionButton = productDetailBinding.addToCartButton;
            actionButton.setEnabled(ShopHelper.isSimpleAddToCart(storeProduct)
                    || !StringsKt.isBlank(storeProduct.getAddToCart().getUrl()));
            String string = ShopHelper.isSimpleAddToCart(storeProduct)
                    ? getString(R.string.action_add_to_cart)
                    : getString(R.string.action_choose_options);
            ActivityProductDetailBinding productDetailBinding2 = this.binding;
            if (productDetailBinding2 != null) {
                productDetailBinding2.addToCartButton.setText(string);
                // Returning here keeps the option-based branch below from overwriting the enabled
                // state and label just set.
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
        boolean fullySelected = true;
        // Completeness is judged by counts alone: any 3 entries against 3 options count as fully
        // selected, whatever their keys.
        if (this.selections.size() != this.options.size()) {
            fullySelected = false;
        }
        ActivityProductDetailBinding productDetailBinding3 = this.binding;
        if (productDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productDetailBinding3.addToCartButton.setEnabled(storeProduct.isInStock() && fullySelected);
        ActivityProductDetailBinding productDetailBinding4 = this.binding;
        if (productDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productDetailBinding4.addToCartButton.setText(fullySelected
                ? getString(R.string.action_add_to_cart)
                : getString(R.string.action_choose_options));
    }

    /**
     * The button is disabled first so repeated taps cannot start a second job, and nothing in this
     * method enables it again. The product and list are passed unchanged to addToCartAnimationJob
     * together with this activity.
     */
    public final void addToCart(StoreProduct storeProduct, List list) {
        ActivityProductDetailBinding productDetailBinding = this.binding;
        if (productDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        PhysicalButton actionButton = productDetailBinding.addToCartButton;
        actionButton.setEnabled(false);
        
        ActivityProductDetailBinding productDetailBinding2 = this.binding;
        if (productDetailBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        PhysicalButton actionButton2 = productDetailBinding2.addToCartButton;
        // showSpinner is a plain field, so the invalidate call below is what makes the button
        // redraw with the spinner.
        actionButton2.showSpinner = true;
        
        // Gives accessibility services a spoken state for the busy button, since the spinner on
        // its own is only visual.
        ViewCompat.setStateDescription(actionButton2, "正在处理");
        actionButton2.invalidate();
        
        // lifecycleScope cancels the job when the activity is destroyed. The empty context adds
        // nothing to the scope's own main-thread context.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> AddToCartAnimationJobKt.addToCartAnimationJob(this, storeProduct, list, c));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // Inflated without a parent so the root can go straight to setContentView. The root must
        // be a FrameLayout for the cast in the binding constructor.
        View root = getLayoutInflater().inflate(R.layout.activity_product_detail, null, false);
        ActivityProductDetailBinding inflate = null;
        // Each view is looked up in turn; the first missing one is reported.
        int missingId = R.id.brand_meta;
        // missingId is updated before each lookup, so when one fails it still names that view. For
        // example, if price_text is absent the chain stops there with missingId equal to
        // R.id.price_text.
        TextView firstText = (TextView) ViewBindings.findChildViewById(root, R.id.brand_meta);
        if (firstText != null) {
            missingId = R.id.add_to_cart_button;
            PhysicalButton actionButton = (PhysicalButton) ViewBindings.findChildViewById(root, R.id.add_to_cart_button);
            if (actionButton != null) {
                missingId = R.id.cart_fly_image;
                ImageView firstImage = (ImageView) ViewBindings.findChildViewById(root, R.id.cart_fly_image);
                if (firstImage != null) {
                    missingId = R.id.categoryMeta;
                    TextView secondText = (TextView) ViewBindings.findChildViewById(root, R.id.categoryMeta);
                    if (secondText != null) {
                        missingId = R.id.content_scroll;
                        ScrollView contentScroll = (ScrollView) ViewBindings.findChildViewById(root, R.id.content_scroll);
                        if (contentScroll != null) {
                            missingId = R.id.description_text;
                            TextView thirdText = (TextView) ViewBindings.findChildViewById(root, R.id.description_text);
                            if (thirdText != null) {
                                missingId = R.id.detail_content;
                                LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(root, R.id.detail_content);
                                if (firstRow != null) {
                                    missingId = R.id.loading_view;
                                    ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(root, R.id.loading_view);
                                    if (loadingView != null) {
                                        missingId = R.id.options_meta;
                                        TextView fourthText = (TextView) ViewBindings.findChildViewById(root, R.id.options_meta);
                                        if (fourthText != null) {
                                            missingId = R.id.price_text;
                                            TextView fifthText = (TextView) ViewBindings.findChildViewById(root, R.id.price_text);
                                            if (fifthText != null) {
                                                missingId = R.id.product_image;
                                                ImageView secondImage = (ImageView) ViewBindings.findChildViewById(root,
                                                        R.id.product_image);
                                                if (secondImage != null) {
                                                    missingId = R.id.product_title;
                                                    TextView sixthText = (TextView) ViewBindings.findChildViewById(root,
                                                            R.id.product_title);
                                                    if (sixthText != null) {
                                                        missingId = R.id.stock_text;
                                                        TextView seventhText = (TextView) ViewBindings.findChildViewById(root,
                                                                R.id.stock_text);
                                                        if (seventhText != null) {
                                                            missingId = R.id.support_button;
                                                            PhysicalButton secondaryButton = (PhysicalButton) ViewBindings
                                                                    .findChildViewById(root, R.id.support_button);
                                                            if (secondaryButton != null) {
                                                                missingId = R.id.toolbar;
                                                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings
                                                                        .findChildViewById(root, R.id.toolbar);
                                                                if (toolbar != null) {
                                                                    missingId = R.id.variation_selector_container;
                                                                    LinearLayout secondRow = (LinearLayout) ViewBindings
                                                                            .findChildViewById(root, R.id.variation_selector_container);
                                                                    if (secondRow != null) {
                                                                        // Reached only when all sixteen child views were
                                                                        // found. Any null lookup leaves inflate null.
                                                                        inflate = new ActivityProductDetailBinding(
                                                                                (FrameLayout) root, firstText,
                                                                                actionButton, firstImage, secondText,
                                                                                contentScroll, thirdText, firstRow,
                                                                                loadingView, fourthText, fifthText,
                                                                                secondImage, sixthText, seventhText,
                                                                                secondaryButton, toolbar, secondRow);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the first missing view by its full resource name, in the package:id/name form,
        // instead of continuing with no binding.
        if (inflate == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        // Assigned before any listener is attached or the load starts, since those steps read
        // binding.
        this.binding = inflate;
        setContentView(root);

        ActivityProductDetailBinding productDetailBinding = this.binding;
        if (productDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The toolbar must become the support action bar before getSupportActionBar can return it.
        // The null checks below cover the case where no bar is set.
        setSupportActionBar(productDetailBinding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowTitleEnabled(true);
        }

        ActivityProductDetailBinding productDetailBinding2 = this.binding;
        if (productDetailBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The toolbar title comes from the extra_fallback_title intent extra, or from
        // product_unknown when that extra is absent.
        String productTitle = getIntent().getStringExtra("extra_fallback_title");
        if (productTitle == null) {
            productTitle = getString(R.string.product_unknown);
            Intrinsics.checkNotNullExpressionValue(productTitle, "getString(...)");
        }
        MaterialToolbar materialToolbar = productDetailBinding2.toolbar;
        materialToolbar.setTitle(productTitle);
        ActivityProductDetailBinding productDetailBinding3 = this.binding;
        if (productDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Clears any subtitle so only the title shows.
        productDetailBinding3.toolbar.setSubtitle(null);

        ActivityProductDetailBinding productDetailBinding4 = this.binding;
        if (productDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The three ProductActionListener instances share one class and differ only by the integer
        // passed with the activity: 0 for toolbar navigation, 1 for add-to-cart and 2 for support.
        productDetailBinding4.toolbar.setNavigationOnClickListener(new ProductActionListener(this, 0));

        ActivityProductDetailBinding productDetailBinding5 = this.binding;
        if (productDetailBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productDetailBinding5.addToCartButton.setOnClickListener(new ProductActionListener(this, 1));

        ActivityProductDetailBinding productDetailBinding6 = this.binding;
        if (productDetailBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productDetailBinding6.supportButton.setOnClickListener(new ProductActionListener(this, 2));

        ActivityProductDetailBinding productDetailBinding7 = this.binding;
        if (productDetailBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // 0 is View.VISIBLE and 8 is View.GONE. The progress bar shows while the scroll content
        // takes up no space.
        productDetailBinding7.loadingView.setVisibility(0);
        
        ActivityProductDetailBinding productDetailBinding8 = this.binding;
        if (productDetailBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        productDetailBinding8.contentScroll.setVisibility(8);

        // Started last, after the binding, title, listeners and loading state are set. Like
        // addToCart, it runs in lifecycleScope and is cancelled with the activity.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> ProductDetailLoaderKt.loadProduct(this, c));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        // Returning true makes the items inflated from menu_product_detail appear.
        return true;
    }
}
