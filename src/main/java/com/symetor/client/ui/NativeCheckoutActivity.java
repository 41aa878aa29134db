/*
 * Builds and runs a native checkout screen entirely in code: a scrolling column with item review,
 * shipping and billing address forms, shipping rate choices, coupons, an order summary, a
 * scan-payment notice, a terms checkbox and an order button. Cart JSON enters through renderCart,
 * which redraws items, coupons, shipping rates and payment options. It then calls updateState,
 * which works out which controls are enabled and redraws the totals summary. Shared flags (busy,
 * loadingCart, placingOrder, cartNeedsReload and the cart repository's own busy state) gate
 * quoting, coupon changes and ordering. Address edits go through onAddressChanged, which clears
 * the current quote and restarts a debounced scheduler, while quotes, coupons, cart loads and the
 * saved-address load run as coroutines in the activity's lifecycle scope.
 */
package com.symetor.client.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.account.ApplyCouponCoroutine;
import app.account.AddressFormBuilder;
import app.account.CheckoutAction;
import app.account.CheckoutActions;
import app.account.CheckoutOptionListener;
import app.account.ClickHandler;
import app.account.LoadAddressCoroutine;
import app.account.RefreshCartCoroutine;
import app.account.ShippingUpdateTask;
import app.account.ViewClickListener;
import app.account.ViewFactory;
import app.account.ViewHelpers;

import app.account.FeeLabelTransform;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.account.ImageLoader;
import app.store.StoreFieldMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import com.symetor.client.net.StoreJson;

import okhttp3.HttpUrl;

import app.store.CartRepository;
import app.store.DebouncedLauncher;
import app.store.ShopHelper;
import com.symetor.client.R;

/**
 * View fields are public and stay null until onCreate assigns them. placeOrder is assigned last,
 * so updateState and onAddressChanged test it first and do nothing until the screen is fully
 * built.
 */
public final class NativeCheckoutActivity extends AppCompatActivity {
    public LinearLayout content;
    public ViewFactory review;
    public LinearLayout shippingRates;
    public LinearLayout payments;
    public TextView status;
    public AddressFormBuilder shipping;
    public AddressFormBuilder billing;
    public MaterialCheckBox differentBilling;
    public MaterialCheckBox agreed;
    public MaterialButton quoteRetry;
    public MaterialButton placeOrder;
    public EditText couponInput;
    public MaterialButton couponApply;
    public LinearLayout appliedCoupons;
    public TextView couponStatus;
    /**
     * While true, quotes and coupon changes are refused and the order button stays disabled.
     * onAddressChanged only shows the retry button instead of scheduling a quote, and that
     * button's text switches to the reload wording.
     */
    public boolean cartNeedsReload;
    /**
     * Last cart passed to renderCart. While it is null, coupons and ordering stay disabled, the
     * summary is not drawn and the retry button uses its cart-loading text.
     */
    public JsonObject cart;
    /**
     * String form of the billing and shipping pair from buildAddresses that the shown totals
     * belong to. Null means shipping, tax and total show as pending, the shipping radios are
     * disabled and ordering is blocked.
     */
    public String quotedAddress;
    /**
     * Changed only through setBusy, which also disables the whole content tree and cancels any
     * pending debounced quote.
     */
    public boolean busy;
    public boolean placingOrder;
    /**
     * Set by renderCart from whether payment_methods lists the scan gateway; the order button
     * stays disabled while it is false.
     */
    public boolean scanPaymentAvailable;
    /**
     * Read by updateState to show or hide quoteRetry; it also suppresses the quoted totals while
     * true.
     */
    public boolean retryVisible;
    public TextView addressStatus;
    /**
     * Built on first access from a CheckoutActions initializer; its isBusy result is checked
     * alongside the activity flags in every guard below.
     */
    public final Lazy cartRepository;
    public boolean loadingCart;
    public boolean initialLoad;
    /**
     * Debounced launcher whose pending job is cancelled by setBusy and loadCart and restarted by
     * onAddressChanged.
     */
    public final Lazy quoteScheduler;

    public NativeCheckoutActivity() {
        // loadingCart starts true, so quotes, coupon changes and ordering stay blocked from the
        // first frame until a cart load clears the flag. The two lazies put off building the
        // repository and the quote scheduler until they are first read.
        CheckoutActions cartRepositoryInitializer = new CheckoutActions(this, 9);
        cartRepository = LazyKt.lazy(cartRepositoryInitializer);
        loadingCart = true;
        initialLoad = true;
        CheckoutActions quoteSchedulerInitializer = new CheckoutActions(this, 2);
        quoteScheduler = LazyKt.lazy(quoteSchedulerInitializer);
    }

    /**
     * Starts a shipping and totals quote for the current address form contents. It does nothing
     * while any request or cart load is in flight, so repeated triggers never overlap.
     */
    public static final void requestQuote(NativeCheckoutActivity activity) {
        if (!activity.busy && !activity.loadingCart && !activity.placingOrder && !activity.cartNeedsReload
                && !activity.getCartRepository().isBusy()) {
            Pair<JsonObject, JsonObject> addresses;
            try {
                // Validation is on here, so an incomplete form throws IllegalArgumentException.
                // Its message is shown in the status line and no request is made.
                addresses = activity.buildAddresses(true);
            } catch (IllegalArgumentException e) {
                activity.status.setText(e.getMessage());
                return;
            }
            activity.retryVisible = false;
            // Clearing the key before launching keeps shipping choice and ordering disabled until
            // a new key is recorded for the fresh totals.
            activity.quotedAddress = null;
            // setBusy also cancels any pending debounced quote, so a scheduled request cannot
            // launch a second quote on top of this one.
            activity.setBusy(true);
            activity.status.setText("\u6b63\u5728\u8ba1\u7b97\u53ef\u7528\u7269\u6d41\u53ca\u91d1\u989d\u2026");
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new ShippingUpdateTask(activity, addresses, null));
        }
    }

    /**
     * Applies or, when remove is true, removes a coupon code. It uses the same idle guard as
     * requestQuote and does nothing unless a cart with at least one item is loaded.
     */
    public static final void submitCoupon(NativeCheckoutActivity activity, String code, boolean remove) {
        if (!activity.busy && !activity.loadingCart && !activity.placingOrder && !activity.cartNeedsReload
                && !activity.getCartRepository().isBusy()) {
            JsonObject currentCart = activity.cart;
            if (currentCart != null && !StoreJson.getArray("items", currentCart).isEmpty()) {
                String normalized;
                try {
                    // Surrounding whitespace is dropped before any check; for example, "  SAVE10 "
                    // becomes "SAVE10", and input made only of spaces becomes empty and is
                    // rejected below.
                    normalized = StringsKt.trim((CharSequence) code).toString();
                    if (normalized.length() <= 0) {
                        throw new IllegalArgumentException("\u8bf7\u8f93\u5165\u4f18\u60e0\u7801\u3002");
                    }
                    // Codes are limited to 100 characters without control characters
                    boolean wellFormed = normalized.length() <= 100;
                    // A 101-character code skips the control-character scan and is rejected at
                    // once; the input field's 100-character filter keeps typed codes within this
                    // limit.
                    if (wellFormed) {
                        for (int index = 0; index < normalized.length(); index++) {
                            if (Character.isISOControl(normalized.charAt(index))) {
                                wellFormed = false;
                                break;
                            }
                        }
                    }
                    if (!wellFormed) {
                        throw new IllegalArgumentException("\u4f18\u60e0\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\u3002");
                    }
                } catch (IllegalArgumentException e) {
                    activity.couponStatus.setText(e.getMessage());
                    return;
                }
                // The duplicate check runs only when applying, so a removal request for a code
                // already on the cart goes through.
                if (!remove) {
                    JsonObject cartWithCoupons = activity.cart;
                    if (cartWithCoupons != null) {
                        List coupons = StoreJson.getArray("coupons", cartWithCoupons);
                        for (Object entry : coupons) {
                            // Matching ignores case, so "save10" is refused when the cart already
                            // carries "SAVE10", without any request.
                            if (StoreJson.getString("code", (JsonObject) entry)
                                    .equalsIgnoreCase(StringsKt.trim((CharSequence) normalized).toString())) {
                                activity.couponStatus.setText("\u8be5\u4f18\u60e0\u5238\u5df2\u4f7f\u7528\u3002");
                                return;
                            }
                        }
                    }
                }
                // A coupon changes the totals, so the old quote key is dropped and ordering stays
                // blocked until totals are confirmed again.
                activity.quotedAddress = null;
                activity.retryVisible = false;
                activity.setBusy(true);
                activity.couponStatus.setText(remove ? "\u6b63\u5728\u79fb\u9664\u4f18\u60e0\u5238\u2026"
                        : "\u6b63\u5728\u5e94\u7528\u4f18\u60e0\u5238\u2026");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new ApplyCouponCoroutine(activity, normalized, remove, null));
            }
        }
    }

    /**
     * Stores the cart and rebuilds every cart-driven view: item rows, cart errors, applied
     * coupons, shipping packages and the payment notice. It ends with updateState, which also
     * redraws the summary from the new totals.
     */
    public static final void renderCart(NativeCheckoutActivity activity, JsonObject cart) {
        activity.cart = cart;
        // Shipping, payment and item containers are emptied first, so calling this again replaces
        // the previous rendering instead of adding to it.
        activity.shippingRates.removeAllViews();
        activity.payments.removeAllViews();
        ViewFactory review = activity.review;
        LinearLayout itemsContent = (LinearLayout) review.itemsContent;
        itemsContent.removeAllViews();
        List items = StoreJson.getArray("items", cart);
        // The header pairs a weighted title with the item count taken from the items array size.
        LinearLayout header = review.createRow();
        header.addView(ViewFactory.createDefaultLabel(review, "\u5546\u54c1\u786e\u8ba4", 18.0F, true, false, 8),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        header.addView(ViewFactory.createDefaultLabel(review, items.size() + " \u6b3e\u5546\u54c1", 12.0F, false, true, 4));
        itemsContent.addView(header);
        TextView hint = ViewFactory.createDefaultLabel(review, "\u8bf7\u6838\u5bf9\u5546\u54c1\u3001\u89c4\u683c\u548c\u6570\u91cf",
                12.0F, false, true, 4);
        hint.setPadding(0, review.dp(5), 0, review.dp(12));
        itemsContent.addView(hint);
        int index = 0;
        for (Object entry : items) {
            JsonObject item = (JsonObject) entry;
            // A divider goes only between rows, never before the first one.
            if (index > 0) {
                review.addDivider(itemsContent);
            }
            LinearLayout row = review.createRow();
            // Gravity 48 is TOP, so the image and the details column line up at the top of a tall
            // row.
            row.setGravity(48);
            row.setPadding(0, review.dp(10), 0, review.dp(10));
            Context context = (Context) review.context;
            ImageView image = new ImageView(context);
            image.setTag("checkout-product-image");
            image.setContentDescription(
                    ViewFactory.trimString(StoreJson.getString("name", item)) + " \u5546\u54c1\u56fe\u7247");
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(review.dp(5), review.dp(5), review.dp(5), review.dp(5));
            int imageBackgroundColor = image.getContext().getColor(R.color.button_disabled);
            GradientDrawable imageBackground = new GradientDrawable();
            imageBackground.setColor(imageBackgroundColor);
            imageBackground.setCornerRadius(review.dp(8));
            image.setBackground(imageBackground);
            image.setClipToOutline(true);
            // A platform gallery icon stays in place when no usable image URL is found, or until
            // the loader replaces it.
            image.setImageResource(android.R.drawable.ic_menu_gallery);
            int imageWidth = review.dp(84);
            int imageHeight = review.dp(96);
            row.addView(image, new LinearLayout.LayoutParams(imageWidth, imageHeight));
            // Use the first HTTPS image URL that carries no credentials
            String imageUrl = null;
            for (Object candidate : CollectionsKt.flatMap(StoreJson.getArray("images", item), StoreFieldMapper.IMAGE_SOURCES)) {
                if (candidate == null) {
                    continue;
                }
                String url = (String) candidate;
                HttpUrl parsed = HttpUrl.parse(url);
                if (parsed != null && parsed.isHttps() && parsed.username().length() == 0
                        && parsed.password().length() == 0) {
                    imageUrl = url;
                    break;
                }
            }
            if (imageUrl != null) {
                ((ImageLoader) review.extra).invoke(image, imageUrl);
            }
            ViewGroup details = review.createColumn();
            ViewGroup.MarginLayoutParams detailsParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            detailsParams.setMarginStart(review.dp(12));
            row.addView(details, detailsParams);
            details.addView(ViewFactory.createDefaultLabel(review,
                    ViewFactory.trimString(StoreJson.getString("name", item)), 14.0F, true, false, 8));
            // Each variation becomes an attribute-separator-value line, and the item_data entries
            // follow in the same form after all variations.
            List variations = StoreJson.getArray("variation", item);
            ArrayList<String> variationLines = new ArrayList<>(variations.size());
            for (Object variationEntry : variations) {
                JsonObject variation = (JsonObject) variationEntry;
                variationLines.add(ViewFactory.trimString(StoreJson.getString("attribute", variation)) + "\uff1a"
                        + ViewFactory.trimString(StoreJson.getString("value", variation)));
            }
            List itemData = StoreJson.getArray("item_data", item);
            ArrayList<String> itemDataLines = new ArrayList<>(itemData.size());
            for (Object dataEntry : itemData) {
                JsonObject data = (JsonObject) dataEntry;
                itemDataLines.add(ViewFactory.trimString(StoreJson.getString("name", data)) + "\uff1a"
                        + ViewFactory.trimString(StoreJson.getString("value", data)));
            }
            ArrayList<String> lines = new ArrayList<>(variationLines);
            lines.addAll(itemDataLines);
            // A line equal to the bare separator comes from an entry whose trimmed name and value
            // are both empty; such lines are dropped.
            ArrayList<String> visibleLines = new ArrayList<>();
            for (String line : lines) {
                if (!"\uff1a".equals(line)) {
                    visibleLines.add(line);
                }
            }
            String detailText = String.join("\n", visibleLines);
            // The details label is added only when at least one line survives, so items without
            // variations get no empty gap.
            if (!StringsKt.isBlank(detailText)) {
                TextView detailView = ViewFactory.createDefaultLabel(review, detailText, 12.0F, false, true, 4);
                detailView.setPadding(0, review.dp(6), 0, review.dp(6));
                details.addView(detailView);
            }
            LinearLayout priceRow = review.createRow();
            priceRow.setPadding(0, review.dp(8), 0, review.dp(4));
            // The cart's totals object is passed along with the item so the price can be formatted
            // with the cart's currency details.
            priceRow.addView(ViewFactory.createDefaultLabel(review, "\u5355\u4ef7 "
                    + ShopHelper.formatPriceWithCurrency(item, "prices", "price", StoreJson.getObject("totals", cart)),
                    12.0F, false, true, 4), new LinearLayout.LayoutParams(0, -2, 1.0F));
            TextView quantity = ViewFactory.createDefaultLabel(review,
                    "\u00d7 ".concat(StoreJson.getString("quantity", item)), 13.0F, true, false, 8);
            quantity.setPadding(review.dp(9), review.dp(3), review.dp(9), review.dp(3));
            int quantityBackgroundColor = quantity.getContext().getColor(R.color.chip_background);
            GradientDrawable quantityBackground = new GradientDrawable();
            quantityBackground.setColor(quantityBackgroundColor);
            quantityBackground.setCornerRadius(review.dp(8));
            quantity.setBackground(quantityBackground);
            priceRow.addView(quantity);
            details.addView(priceRow);
            details.addView(ViewFactory.createDefaultLabel(review, "\u5546\u54c1\u91d1\u989d "
                    + ShopHelper.formatPriceWithCurrency(item, "totals", "line_total", StoreJson.getObject("totals", cart)),
                    14.0F, true, false, 8));
            itemsContent.addView(row);
            index++;
        }
        // An empty cart still gets the header, showing a count of 0, followed by this notice in
        // place of rows.
        if (items.isEmpty()) {
            itemsContent.addView(ViewFactory.createDefaultLabel(review,
                    "\u8d2d\u7269\u8f66\u4e3a\u7a7a\uff0c\u8bf7\u8fd4\u56de\u9009\u8d2d\u3002", 14.0F, false, false, 12));
        }
        // Each cart error message is appended below the items, styled in the primary text colour.
        for (Object error : StoreJson.getArray("errors", cart)) {
            TextView errorView = ViewFactory.createDefaultLabel(review,
                    ViewFactory.trimString(StoreJson.getString("message", (JsonObject) error)), 13.0F, false, false,
                    12);
            errorView.setTextColor(errorView.getContext().getColor(R.color.text_primary));
            itemsContent.addView(errorView);
        }
        // Applied coupons are rebuilt from the cart. Codes that are blank are skipped, and the
        // rest are shown after HTML entity decoding.
        activity.appliedCoupons.removeAllViews();
        for (Object coupon : StoreJson.getArray("coupons", cart)) {
            String code = StoreJson.getString("code", (JsonObject) coupon);
            if (!StringsKt.isBlank(code)) {
                LinearLayout couponRow = new LinearLayout(activity);
                couponRow.setOrientation(0);
                couponRow.setGravity(16);
                couponRow.addView(activity.createLabel(
                        "\u5df2\u4f7f\u7528\uff1a" + HtmlCompat.fromHtml(code, 0).toString(), 14.0F),
                        new LinearLayout.LayoutParams(0, -2, 1.0F));
                // The remove button is bound to the raw code, not the decoded text, so the removal
                // request uses the code exactly as the cart returned it.
                couponRow.addView(ViewHelpers.createActionButton(activity, "\u79fb\u9664", false,
                        new CheckoutAction(activity, code, 1)));
                activity.appliedCoupons.addView(couponRow);
            }
        }
        List shippingPackages = StoreJson.getArray("shipping_rates", cart);
        // With no packages, the hint depends on needs_shipping: one message asks for a complete
        // address, the other says nothing needs delivery.
        if (shippingPackages.isEmpty()) {
            activity.shippingRates.addView(activity.createLabel(StoreJson.getBoolean("needs_shipping", cart)
                    ? "\u586b\u5199\u5b8c\u6574\u5730\u5740\u540e\u81ea\u52a8\u663e\u793a\u53ef\u7528\u7269\u6d41\u3002"
                    : "\u6682\u65e0\u9700\u8981\u914d\u9001\u7684\u5546\u54c1\u3002", 15.0F));
        }
        for (Object packageEntry : shippingPackages) {
            JsonObject shippingPackage = (JsonObject) packageEntry;
            activity.shippingRates.addView(activity.createLabel(
                    HtmlCompat.fromHtml(StoreJson.getString("name", shippingPackage), 0).toString(), 15.0F));
            // Each package gets its own RadioGroup, so one rate can be checked per package.
            RadioGroup rateGroup = new RadioGroup(activity);
            for (Object rateEntry : StoreJson.getArray("shipping_rates", shippingPackage)) {
                JsonObject rate = (JsonObject) rateEntry;
                RadioButton button = new RadioButton(activity);
                // RadioGroup tracks its checked child by view id, so each button needs a unique
                // generated id.
                button.setId(View.generateViewId());
                button.setText(HtmlCompat.fromHtml(StoreJson.getString("name", rate), 0).toString() + " \u2014 "
                        + StoreJson.formatPrice(StoreJson.getString("price", rate), rate));
                // The checked state comes from the cart's selected flag rather than from the last
                // tap, so a re-render shows what the server recorded.
                button.setChecked(StoreJson.getBoolean("selected", rate));
                rateGroup.addView(button);
                button.setOnClickListener(new ClickHandler(activity, shippingPackage, rate, 1));
            }
            activity.shippingRates.addView(rateGroup);
        }
        // Only the gateway id alg_custom_gateway_1 counts. A missing payment_methods key leaves
        // scan payment unavailable, which keeps ordering disabled.
        JsonArray paymentMethods = (JsonArray) cart.get("payment_methods");
        boolean scanPaymentOffered = false;
        if (paymentMethods != null) {
            for (JsonElement method : paymentMethods) {
                if ("alg_custom_gateway_1".equals(method.getAsString())) {
                    scanPaymentOffered = true;
                    break;
                }
            }
        }
        if (scanPaymentOffered) {
            activity.scanPaymentAvailable = true;
            activity.payments.addView(activity.createLabel("\u626b\u7801\u652f\u4ed8\uff08\u9ed8\u8ba4\uff09", 15.0F));
            activity.updateState();
            return;
        }
        activity.scanPaymentAvailable = false;
        activity.payments.addView(
                activity.createLabel("\u5f53\u524d\u6682\u4e0d\u63d0\u4f9b\u626b\u7801\u652f\u4ed8\u3002", 15.0F));
        activity.updateState();
    }

    /**
     * Sets every view in the subtree to the opposite of disabled. Passing false re-enables all
     * descendants, including those whose own rules say they should be off.
     */
    public static final void setDisabledRecursively(View view, boolean disabled) {
        view.setEnabled(!disabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                setDisabledRecursively(group.getChildAt(index), disabled);
            }
        }
    }

    /**
     * Same walk as setDisabledRecursively with the flag used directly; updateState uses it for the
     * applied-coupon rows.
     */
    public static final void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                setEnabledRecursively(group.getChildAt(index), enabled);
            }
        }
    }

    /**
     * Shipping radios are usable only when idle, with a cart that needs no reload and a current
     * quote key. Every nested view in the rates container gets the same value.
     */
    public static final void updateShippingEnabled(NativeCheckoutActivity activity, View view) {
        view.setEnabled(!activity.busy && !activity.loadingCart && !activity.cartNeedsReload
                && activity.quotedAddress != null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                updateShippingEnabled(activity, group.getChildAt(index));
            }
        }
    }

    /**
     * Returns the billing address first and the shipping address second. When validate is false,
     * the forms are read without validation.
     */
    public final Pair<JsonObject, JsonObject> buildAddresses(boolean validate) {
        JsonObject shippingAddress = shipping.collectAddress(validate);
        JsonObject billingAddress;
        if (differentBilling.isChecked()) {
            billingAddress = billing.collectAddress(validate);
        } else {
            // Deep copies keep the two results independent. Without them, removing email from the
            // shipping copy would also strip it from the billing address that reuses the shipping
            // form.
            billingAddress = shippingAddress.deepCopy();
        }
        JsonObject shippingCopy = shippingAddress.deepCopy();
        // Email is kept only on the billing side of the pair.
        shippingCopy.remove("email");
        return new Pair<>(billingAddress, shippingCopy);
    }

    /**
     * Vertical column (orientation 1) that matches the parent's width and wraps its content
     * height.
     */
    public final LinearLayout createSection() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }

    /**
     * Truncates rather than rounds; at density 2.75, dp(5) is 13.75 and returns 13, while dp(16)
     * returns 44.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public final DebouncedLauncher getQuoteScheduler() {
        return (DebouncedLauncher) quoteScheduler.getValue();
    }

    public final CartRepository getCartRepository() {
        return (CartRepository) cartRepository.getValue();
    }

    /**
     * Called when address input changes. It invalidates the quote and schedules a debounced
     * requestQuote, unless the addresses still match the quoted key.
     */
    public final void onAddressChanged() {
        // Before onCreate finishes, only the key is cleared, because updateState and the status
        // view cannot be used yet.
        if (placeOrder == null) {
            quotedAddress = null;
            return;
        }
        // A cart that must be reloaded cannot be quoted, so only the retry button is offered.
        if (cartNeedsReload) {
            quotedAddress = null;
            retryVisible = true;
            updateState();
            return;
        }
        if (cart == null) {
            quotedAddress = null;
            updateState();
            return;
        }
        String addressKey;
        try {
            // Built without validation, and any failure yields a null key, meaning the address is
            // incomplete.
            addressKey = buildAddresses(false).toString();
        } catch (Throwable e) {
            addressKey = null;
        }
        // An unchanged address leaves the current quote, status text and scheduler untouched, so
        // re-typing the same value triggers no request.
        if (addressKey != null && addressKey.equals(quotedAddress)) {
            return;
        }
        quotedAddress = null;
        retryVisible = false;
        // The status says whether the address is still incomplete or complete and waiting for the
        // debounce to fire.
        status.setText(addressKey == null
                ? "\u8bf7\u586b\u5199\u5b8c\u6574\u5730\u5740\uff0c\u8fd0\u8d39\u548c\u603b\u989d\u4f1a\u81ea\u52a8\u66f4\u65b0\u3002"
                : "\u6b63\u5728\u7b49\u5f85\u5730\u5740\u8f93\u5165\u5b8c\u6210\u2026");
        updateState();
        // Restarting the scheduler starts the debounce again, so a burst of keystrokes ends in one
        // quote.
        getQuoteScheduler().restart();
    }

    /**
     * Makes a primary-coloured label with 8dp vertical padding, mapping the requested size to a
     * dimension resource.
     */
    public final TextView createLabel(String text, float size) {
        TextView view = new TextView(this);
        view.setText(text);
        // Sizes of 22 and above use the headline dimension, 18 up to 22 the strong one, 14 and
        // below the button one, and anything between 14 and 18 the body one; for example, 19 maps
        // to strong, 15 to body and 13 to button.
        view.setTextSize(0,
                view.getResources()
                .getDimension(size >= 22.0F ? R.dimen.text_headline : size >= 18.0F ? R.dimen.text_strong : size <= 14.0F ? R.dimen.text_button : R.dimen.text_body));
        view.setTextColor(getColor(R.color.text_primary));
        view.setPadding(0, dp(8), 0, dp(8));
        return view;
    }

    /**
     * Marks the cart as loading before the coroutine starts, so quotes, coupons and ordering are
     * refused until the load finishes.
     */
    public final void loadCart() {
        loadingCart = true;
        retryVisible = false;
        DebouncedLauncher scheduler = getQuoteScheduler();
        // A pending debounced quote is cancelled so it cannot run against a cart that is about to
        // be replaced.
        Job job = scheduler.job;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        scheduler.job = null;
        updateState();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new RefreshCartCoroutine(this, null));
    }

    /**
     * Updates the busy flag, cancels any pending scheduled quote when going busy, toggles the
     * whole content tree and then recomputes state.
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            DebouncedLauncher scheduler = getQuoteScheduler();
            Job job = scheduler.job;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            scheduler.job = null;
        }
        // Clearing busy re-enables every view in the content tree, so updateState must follow to
        // switch off controls whose own conditions still fail.
        setDisabledRecursively(content, busy);
        updateState();
    }

    /**
     * Recomputes the order button, the retry button, shipping radios and coupon controls from the
     * shared flags, then redraws the summary unless an order is being placed.
     */
    public final void updateState() {
        View placeOrderButton = placeOrder;
        if (placeOrderButton == null) {
            return;
        }
        boolean canPlaceOrder = false;
        // Ordering needs every idle flag clear, a current quote key, scan payment available, the
        // terms box checked and a cart that passes StoreJson.validateCart.
        if (!busy && !loadingCart && !placingOrder && !cartNeedsReload && !getCartRepository().isBusy()
                && quotedAddress != null && scanPaymentAvailable) {
            if (agreed.isChecked()) {
                JsonObject currentCart = cart;
                if (currentCart != null) {
                    try {
                        // Any exception from validation counts as invalid and keeps the button
                        // disabled.
                        StoreJson.validateCart(currentCart, true);
                        canPlaceOrder = true;
                    } catch (Throwable e) {
                        canPlaceOrder = false;
                    }
                }
            }
        }
        placeOrderButton.setEnabled(canPlaceOrder);
        // Visibility 0 is VISIBLE and 8 is GONE, so a hidden retry button takes no space.
        quoteRetry.setVisibility(retryVisible ? 0 : 8);
        // The label covers three cases: a cart that needs reloading, no cart loaded yet, or a
        // quote to retry.
        quoteRetry.setText(cartNeedsReload ? "\u91cd\u65b0\u8bfb\u53d6\u8d2d\u7269\u8f66"
                : cart == null ? "\u91cd\u65b0\u52a0\u8f7d\u8d2d\u7269\u8f66" : "\u91cd\u8bd5\u8ba1\u7b97");
        // This guard leaves out cartNeedsReload, unlike the others, so the retry button stays
        // usable in that state.
        quoteRetry.setEnabled(!busy && !loadingCart && !placingOrder && !getCartRepository().isBusy());
        updateShippingEnabled(this, shippingRates);
        JsonObject cartForCoupons;
        boolean couponsEnabled;
        // Coupon input, the apply button and the remove buttons need the idle flags and a cart
        // with at least one item.
        if (!busy && !loadingCart && !placingOrder && !cartNeedsReload && !getCartRepository().isBusy()
                && (cartForCoupons = cart) != null && !StoreJson.getArray("items", cartForCoupons).isEmpty()) {
            couponsEnabled = true;
        } else {
            couponsEnabled = false;
        }
        couponInput.setEnabled(couponsEnabled);
        couponApply.setEnabled(couponsEnabled);
        setEnabledRecursively(appliedCoupons, couponsEnabled);
        if (!placingOrder) {
            JsonObject currentCart = cart;
            if (currentCart != null) {
                boolean quoted;
                // Shipping, tax and total are shown as numbers only with a current quote, no
                // running request, no visible retry and a cart that passes validation. Otherwise,
                // placeholder text is shown.
                if (quotedAddress != null && !busy && !loadingCart && !retryVisible && !cartNeedsReload) {
                    try {
                        StoreJson.validateCart(currentCart, true);
                        quoted = true;
                    } catch (Throwable e) {
                        quoted = false;
                    }
                } else {
                    quoted = false;
                }
                ViewFactory review = this.review;
                LinearLayout summary = (LinearLayout) review.summaryContent;
                summary.removeAllViews();
                TextView title = ViewFactory.createDefaultLabel(review, "\u8ba2\u5355\u660e\u7ec6", 18.0F, true, false, 8);
                title.setPadding(0, 0, 0, review.dp(12));
                summary.addView(title);
                JsonObject totals = StoreJson.getObject("totals", currentCart);
                review.addRow("\u5546\u54c1\u5c0f\u8ba1",
                        StoreJson.formatPrice(StoreJson.getString("total_items", totals), totals), false);
                // The discount row appears only when total_discount parses to a non-zero number; a
                // missing or unparseable value hides it.
                BigDecimal discount = StringsKt.toBigDecimalOrNull(StoreJson.getString("total_discount", totals));
                if (discount != null && discount.signum() != 0) {
                    String discountRaw = StoreJson.getString("total_discount", totals);
                    String discountText = StoreJson.formatPrice(discountRaw, totals);
                    BigDecimal discountValue = StringsKt.toBigDecimalOrNull(discountRaw);
                    // A positive amount gets a leading minus sign; for example, total_discount
                    // "500" shows as minus the formatted 500, while "-500" is shown as formatted.
                    review.addRow("\u4f18\u60e0",
                            (discountValue != null ? discountValue.signum() : 0) > 0 ? "\u2212" + discountText
                                    : discountText,
                            false);
                }
                List fees = StoreJson.getArray("fees", currentCart);
                boolean showFees = !fees.isEmpty();
                // Fees show when the cart lists any, or when total_fees parses to a non-zero
                // amount with an empty list.
                if (!showFees) {
                    BigDecimal feesTotal = StringsKt.toBigDecimalOrNull(StoreJson.getString("total_fees", totals));
                    showFees = feesTotal != null && feesTotal.signum() != 0;
                }
                if (showFees) {
                    String feeLabel = "\u5176\u4ed6\u8d39\u7528 / \u6298\u6263";
                    // A single fee with a non-blank name uses that name as the row label;
                    // otherwise the generic label is kept.
                    if (fees.size() == 1) {
                        String feeName = ViewFactory.trimString(StoreJson.getString("name", (JsonObject) fees.get(0)));
                        if (!StringsKt.isBlank(feeName)) {
                            feeLabel = feeName;
                        }
                    }
                    review.addRow(feeLabel,
                            StoreJson.formatPrice(StoreJson.getString("total_fees", totals), totals), false);
                    // With several fees, their names are listed under the row, joined with a
                    // separator, with no item limit.
                    if (fees.size() > 1) {
                        summary.addView(ViewFactory.createDefaultLabel(review, CollectionsKt.joinToString(fees, "\u3001",
                                "", "", -1, "...", new FeeLabelTransform(2, review)), 12.0F, false, true, 4));
                    }
                }
                // Shipping, tax and total fall back to placeholders until quoted.
                review.addRow("\u8fd0\u8d39", quoted
                        ? StoreJson.formatPrice(StoreJson.getString("total_shipping", totals), totals)
                        : "\u5f85\u8ba1\u7b97", false);
                review.addRow("\u7a0e\u8d39", quoted
                        ? StoreJson.formatPrice(StoreJson.getString("total_tax", totals), totals)
                        : "\u5f85\u8ba1\u7b97", false);
                review.addDivider(summary);
                review.addRow("\u5408\u8ba1", quoted
                        ? StoreJson.formatPrice(StoreJson.getString("total_price", totals), totals)
                        : "\u5f85\u786e\u8ba4", true);
                summary.addView(ViewFactory.createDefaultLabel(review,
                        quoted
                        ? "\u8bf7\u4ee5\u4e0a\u65b9\u6700\u65b0\u5408\u8ba1\u4e3a\u51c6\uff0c\u6838\u5bf9\u540e\u518d\u4e0b\u5355\u3002"
                        : "\u5730\u5740\u586b\u5199\u5b8c\u6574\u540e\u81ea\u52a8\u8ba1\u7b97\uff1b\u7a0e\u8d39\u4e0e\u4f18\u60e0\u4ee5\u7ed3\u7b97\u660e\u7ec6\u4e3a\u51c6\u3002",
                        12.0F, false, true, 4));
            }
        }
    }

    /**
     * Builds the view tree in display order and assigns placeOrder last. It then computes the
     * initial state and starts the cart load and the saved-address load in parallel.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps checkout details out of screenshots and recents
        getWindow().addFlags(8192);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(getColor(R.color.window_background));
        Toolbar toolbar = new MaterialToolbar(this, null);
        toolbar.setTitle("\u7ed3\u8d26");
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Symetor_ToolbarTitle);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        // The navigation click is handled by ViewClickListener with this activity.
        toolbar.setNavigationOnClickListener(new ViewClickListener(2, this));
        root.addView(toolbar);
        LinearLayout contentLayout = createSection();
        contentLayout.setPadding(dp(16), dp(12), dp(16), dp(24));
        content = contentLayout;
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        // Height 0 with weight 1 lets the scroll view fill the space below the toolbar.
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        setContentView(root);
        ViewFactory reviewFactory = review = new ViewFactory(this);
        content.addView((MaterialCardView) reviewFactory.itemsCard);
        TextView addressStatusView = addressStatus = createLabel("\u6b63\u5728\u8bfb\u53d6\u5df2\u4fdd\u5b58\u5730\u5740\u2026", 14.0F);
        content.addView(addressStatusView);
        AddressFormBuilder shippingForm = shipping = new AddressFormBuilder(this, "\u6536\u8d27\u5730\u5740", false);
        content.addView(shippingForm.container);
        MaterialCheckBox differentBillingBox = new MaterialCheckBox(this, null);
        differentBillingBox.setText("\u4f7f\u7528\u4e0d\u540c\u7684\u8d26\u5355\u5730\u5740");
        differentBilling = differentBillingBox;
        content.addView(differentBillingBox);
        (billing = new AddressFormBuilder(this, "\u8d26\u5355\u5730\u5740", true)).container.setVisibility(8);
        content.addView(billing.container);
        differentBilling.setOnCheckedChangeListener(new CheckoutOptionListener(this, 0));
        content.addView(createLabel("\u5730\u5740\u586b\u5199\u5b8c\u6574\u540e\u4f1a\u81ea\u52a8\u66f4\u65b0\u8fd0\u8d39\u548c\u603b\u989d\u3002",
                15.0F));
        TextView statusView = status = createLabel("\u6b63\u5728\u8bfb\u53d6\u5f53\u524d\u8d2d\u7269\u8f66\u2026", 15.0F);
        content.addView(statusView);
        // Retry starts hidden; updateState shows it only when retryVisible is set.
        MaterialButton retryButton = ViewHelpers.createActionButton(this, "\u91cd\u65b0\u8ba1\u7b97", false,
                new CheckoutActions(this, 6));
        retryButton.setVisibility(8);
        quoteRetry = retryButton;
        content.addView(retryButton);
        content.addView(createLabel("\u7269\u6d41\u65b9\u5f0f", 19.0F));
        LinearLayout shippingRatesLayout = shippingRates = createSection();
        content.addView(shippingRatesLayout);
        content.addView(createLabel("\u4f18\u60e0\u5238", 19.0F));
        LinearLayout couponRow = new LinearLayout(this);
        couponRow.setOrientation(0);
        couponRow.setGravity(16);
        EditText couponField = new EditText(this);
        couponField.setHint("\u8f93\u5165\u4f18\u60e0\u7801");
        couponField.setSingleLine(true);
        // Autofill value 2 is NO, so the coupon field is left out of autofill.
        couponField.setImportantForAutofill(2);
        // 524289 combines the plain text class with the no-suggestions flag, so the keyboard does
        // not offer completions for codes.
        couponField.setInputType(524289);
        // The 100-character cap matches the length check in submitCoupon.
        couponField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        couponInput = couponField;
        ViewGroup.MarginLayoutParams couponParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        couponParams.setMarginEnd(dp(8));
        couponRow.addView(couponField, couponParams);
        couponRow.addView(couponApply = ViewHelpers.createActionButton(this, "\u4f7f\u7528", false, new CheckoutActions(this, 3)));
        content.addView(couponRow);
        TextView couponStatusView = couponStatus = createLabel("\u4f18\u60e0\u91d1\u989d\u548c\u4f7f\u7528\u6761\u4ef6\u4ee5\u7f51\u7ad9\u7ed3\u7b97\u7ed3\u679c\u4e3a\u51c6\u3002",
                13.0F);
        content.addView(couponStatusView);
        LinearLayout appliedCouponsLayout = appliedCoupons = createSection();
        content.addView(appliedCouponsLayout);
        content.addView((MaterialCardView) review.summaryCard);
        content.addView(createLabel("\u652f\u4ed8\u65b9\u5f0f", 19.0F));
        LinearLayout paymentsLayout = payments = createSection();
        content.addView(paymentsLayout);
        content.addView(createLabel("\u626b\u7801\u652f\u4ed8\uff1a\u4e0b\u5355\u540e\u8bf7\u8054\u7cfb App \u5728\u7ebf\u5ba2\u670d\u83b7\u53d6\u652f\u4ed8\u4e8c\u7ef4\u7801\uff0c\u626b\u7801\u540e\u7531\u5ba2\u670d\u6838\u5bf9\u6536\u6b3e\u3002",
                15.0F));
        MaterialCheckBox agreedBox = new MaterialCheckBox(this, null);
        agreedBox.setText("\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u6761\u6b3e\u548c\u6761\u4ef6");
        agreedBox.setOnCheckedChangeListener(new CheckoutOptionListener(this, 1));
        agreed = agreedBox;
        content.addView(agreedBox);
        content.addView(ViewHelpers.createActionButton(this, "\u67e5\u770b\u6761\u6b3e\u548c\u6761\u4ef6", false,
                new CheckoutActions(this, 4)));
        // Assigning placeOrder marks the screen as complete for updateState and onAddressChanged,
        // so every view they use must already exist.
        MaterialButton placeOrderButton = placeOrder = ViewHelpers.createActionButton(this, "\u4e0b\u5355", true,
                new CheckoutActions(this, 5));
        content.addView(placeOrderButton);
        // The state is computed once before loading so every control starts in its blocked state
        // while loadingCart is true.
        updateState();
        loadCart();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new LoadAddressCoroutine(this, null));
    }
}
