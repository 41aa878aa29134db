/*
 * Handles button clicks on a product detail screen, with the action code choosing the behaviour.
 * Action 0 closes the screen, action 1 adds the current product to the cart, and any other code
 * opens the support screen. The add path reads the activity's product, options list and selections
 * map. A product with options needs a selection for every option before addToCart is called,
 * otherwise a toast asks for the rest.
 */
package app.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.store.ShopHelper;
import app.store.VariationAttribute;
import app.store.VariationSelection;
import com.symetor.client.SupportActivity;
import com.symetor.client.WebViewActivity;
import com.symetor.client.data.StoreProduct;
import com.symetor.client.ui.ProductDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.symetor.client.R;

public final class ProductActionListener implements View.OnClickListener {
    /**
     * 0 closes the screen, 1 handles add-to-cart, and any other value opens the support screen.
     */
    public final int action;
    public final ProductDetailActivity activity;

    public ProductActionListener(ProductDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {

                activity.finish();
                break;
            }

            case 1: {

                StoreProduct product;
                product = activity.product;

                // When no product is loaded yet, action 1 does nothing.
                if (product != null) {
                    if (!activity.options.isEmpty()) {
                        Iterable options;
                        options = activity.options;
                        List<VariationSelection> variationSelections;
                        variationSelections = new ArrayList<>();
                        Iterator iterator;
                        iterator = options.iterator();

                        VariationAttribute attribute;

                        // Looks up each option's choice by its requestAttribute key. An option
                        // without a choice adds nothing to the list.
                        while (iterator.hasNext()) {
                            attribute = (VariationAttribute) iterator.next();

                            String selection;
                            selection = (String) activity.selections.get(attribute.requestAttribute);

                            VariationSelection variationSelection;
                            variationSelection = null;

                            if (selection != null) {
                                variationSelection = new VariationSelection(
                                        attribute.requestAttribute,
                                        selection
                                );
                            }

                            if (variationSelection != null) {
                                variationSelections.add(variationSelection);
                            }
                        }

                        // Example: with 3 options and 2 chosen, the sizes are 2 and 3, so the
                        // toast shows and the cart is untouched.
                        if (variationSelections.size() != activity.options.size()) {
                            Toast.makeText(
                                    activity,
                                    R.string.toast_choose_all_options,
                                    Toast.LENGTH_SHORT
                            ).show();
                        } else {
                            activity.addToCart(
                                    product,
                                    variationSelections
                            );
                        }
                    } else if (!ShopHelper.isSimpleAddToCart(product)) {
                        // A product with no options that fails isSimpleAddToCart is opened in
                        // WebViewActivity instead of being added natively.
                        String url;
                        url = product.getAddToCart().getUrl();

                        WebViewActivity.Companion companion;
                        companion = WebViewActivity.Companion;

                        String name;
                        name = product.getName();

                        // The permalink replaces the add-to-cart URL when that URL passes the
                        // StringsKt.isBlank test.
                        if (kotlin.text.StringsKt.isBlank(url)) {
                            url = product.getPermalink();
                        }

                        Intent webIntent;
                        webIntent = companion.createIntent(
                                activity,
                                name,
                                url
                        );

                        activity.startActivity(webIntent);
                    } else {
                        List variationSelections;
                        // Simple products are processed with CollectionsKt.emptyList as the selection list.
                        variationSelections = kotlin.collections.CollectionsKt.emptyList();

                        activity.addToCart(
                                product,
                                variationSelections
                        );
                    }
                }
                break;
            }

            // Covers every action code other than 0 and 1. Without a product the click is ignored.
            default: {

                StoreProduct currentProduct;
                currentProduct = activity.product;
                if (currentProduct == null) {
                    return;
                }

                String permalink;
                permalink = currentProduct.getPermalink();

                String fallbackUrl;
                fallbackUrl = "https://shop.example/";

                // Only a null permalink is replaced. An empty permalink is passed on unchanged.
                if (permalink == null) {
                    permalink = fallbackUrl;
                }

                Intent supportIntent;
                supportIntent = new Intent(activity, SupportActivity.class);
                // The title, URL and three boolean extras travel in the Intent for
                // SupportActivity: open support and support mode are set to true, reuse to false.
                supportIntent.putExtra(
                        "extra_title",
                        activity.getString(R.string.title_support_screen)
                );
                supportIntent.putExtra(
                        "extra_url",
                        permalink
                );
                supportIntent.putExtra(
                        "extra_open_support",
                        true
                );
                supportIntent.putExtra(
                        "extra_support_mode",
                        true
                );
                supportIntent.putExtra(
                        "extra_support_reuse",
                        false
                );
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing SupportActivity in the task
                // forward instead of stacking a second one.
                supportIntent.addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                );
                activity.startActivity(supportIntent);
            }
        }
    }
}
