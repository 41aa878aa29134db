/*
 * Holds the product detail screen's views, rooted in a FrameLayout. bind looks each one up by id
 * and hands them to the public constructor in parameter order, and inflate gives bind a layout
 * inflated without a parent. The fields are final and are set once in the constructor.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.symetor.client.R;
import com.symetor.client.ui.PhysicalButton;

/** View binding of layout activity_product_detail (ProductDetailActivity). */
public final class ActivityProductDetailBinding implements ViewBinding {
    /**
     * Two fields are PhysicalButton and several are TextView, ImageView or LinearLayout, so a
     * reordered argument list can mix up fields of one type without a compile error.
     */
    public final FrameLayout root;
    public final TextView brandMeta;
    public final PhysicalButton addToCartButton;
    public final ImageView cartFlyImage;
    public final TextView categoryMeta;
    public final ScrollView contentScroll;
    public final TextView descriptionText;
    public final LinearLayout detailContent;
    public final ProgressBar loadingView;
    public final TextView optionsMeta;
    public final TextView priceText;
    public final ImageView productImage;
    public final TextView productTitle;
    public final TextView stockText;
    public final PhysicalButton supportButton;
    public final MaterialToolbar toolbar;
    public final LinearLayout variationSelectorContainer;

    /**
     * Parameter order is not fully alphabetical: brandMeta comes before addToCartButton, so
     * callers must match arguments by position, not by name.
     */
    public ActivityProductDetailBinding(FrameLayout root, TextView brandMeta, PhysicalButton addToCartButton,
            ImageView cartFlyImage, TextView categoryMeta, ScrollView contentScroll, TextView descriptionText,
            LinearLayout detailContent, ProgressBar loadingView, TextView optionsMeta, TextView priceText,
            ImageView productImage, TextView productTitle, TextView stockText, PhysicalButton supportButton,
            MaterialToolbar toolbar, LinearLayout variationSelectorContainer) {
        this.root = root;
        this.brandMeta = brandMeta;
        this.addToCartButton = addToCartButton;
        this.cartFlyImage = cartFlyImage;
        this.categoryMeta = categoryMeta;
        this.contentScroll = contentScroll;
        this.descriptionText = descriptionText;
        this.detailContent = detailContent;
        this.loadingView = loadingView;
        this.optionsMeta = optionsMeta;
        this.priceText = priceText;
        this.productImage = productImage;
        this.productTitle = productTitle;
        this.stockText = stockText;
        this.supportButton = supportButton;
        this.toolbar = toolbar;
        this.variationSelectorContainer = variationSelectorContainer;
    }

    /**
     * No parent is given, so the root's layout_ attributes are ignored.
     */
    public static ActivityProductDetailBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_product_detail, null, false));
    }

    public static ActivityProductDetailBinding bind(View v) {
        // The root is cast directly and the other sixteen views come from lookups in constructor
        // order. Each lookup result is cast to its parameter's type here, so a view of the wrong
        // type throws ClassCastException in bind, and a missing id leaves its field null.
        return new ActivityProductDetailBinding((FrameLayout) v, v.findViewById(R.id.brand_meta),
                v.findViewById(R.id.add_to_cart_button), v.findViewById(R.id.cart_fly_image),
                v.findViewById(R.id.categoryMeta), v.findViewById(R.id.content_scroll),
                v.findViewById(R.id.description_text), v.findViewById(R.id.detail_content),
                v.findViewById(R.id.loading_view), v.findViewById(R.id.options_meta), v.findViewById(R.id.price_text),
                v.findViewById(R.id.product_image), v.findViewById(R.id.product_title), v.findViewById(R.id.stock_text),
                v.findViewById(R.id.support_button), v.findViewById(R.id.toolbar),
                v.findViewById(R.id.variation_selector_container));
    }

    /**
     * Returns the FrameLayout root, narrowing ViewBinding's View return type.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
