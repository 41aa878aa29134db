/*
 * Packages checkout operations as no-argument functions. The actionId fixed at construction
 * decides what invoke does to the NativeCheckoutActivity. The return value depends on the action:
 * a Boolean for 0, a DebouncedLauncher for 2, a CartRepository for unknown ids, and Unit for the
 * rest. Instances are combined: action 2 builds a launcher from actions 0 and 1, and action 5
 * confirms the order only when the current addresses match the ones last quoted.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.symetor.client.SupportActivity;
import com.symetor.client.WebViewActivity;
import com.symetor.client.ui.NativeCheckoutActivity;

import app.store.CartRepository;
import app.store.DebouncedLauncher;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.symetor.client.net.StoreJson;
import com.symetor.client.R;

public final class CheckoutActions extends Lambda implements Function0 {
    public final NativeCheckoutActivity activity;
    public final int actionId;

    public CheckoutActions(NativeCheckoutActivity activity, int actionId) {
        super(0);
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public final Object invoke() {
        NativeCheckoutActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                // Whether a quote can be requested right now
                NativeCheckoutActivity activity3 = this.activity;
                // A pending load, order, busy state, visible retry, needed reload or busy
                // repository blocks a quote, and so does a cart that is missing or has no items.
                if (!activity3.initialLoad && !activity3.busy && !activity3.loadingCart && !activity3.placingOrder && !activity3.retryVisible && !activity3.cartNeedsReload && !activity3.getCartRepository().isBusy()) {
                    JsonObject cart2 = activity3.cart;
                    if (cart2 != null && !StoreJson.getArray("items", cart2).isEmpty()) {
                        Object result;
                        try {
                            // buildAddresses(false) is run only to see whether it succeeds; any
                            // Throwable becomes a Result failure and makes the answer false.
                            result = activity3.buildAddresses(false);
                        } catch (Throwable t) {
                            result = kotlin.ResultKt.createFailure(t);
                        }
                        return !(result instanceof Result.Failure);
                    }
                    return false;
                }
                return false;
            case 1:
                NativeCheckoutActivity.requestQuote(activity);
                return Unit.INSTANCE;
            case 2:
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                CheckoutActions onRun = new CheckoutActions(activity, 0);
                CheckoutActions onCancel = new CheckoutActions(activity, 1);
                // The launcher receives the action-0 check and the action-1 quote request, both
                // bound to the same activity.
                return new DebouncedLauncher(scope, onRun, onCancel);
            case 3:
                NativeCheckoutActivity activity2 = this.activity;
                EditText editText = activity2.couponInput;
                // Submits the coupon field's current text with false as the last argument.
                NativeCheckoutActivity.submitCoupon(activity2, editText.getText().toString(), false);
                return Unit.INSTANCE;
            case 4:
                TextView placeholder = activity.createLabel("正在加载条款…", 15.0f);
                placeholder.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(16));
                placeholder.setTextIsSelectable(true);

                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                dialogBuilder.setTitle("条款和条件");
                ScrollView scrollView = new ScrollView(activity);
                scrollView.addView(placeholder);
                dialogBuilder.setView(scrollView);
                dialogBuilder.setPositiveButton("关闭", null);
                AlertDialog dialog = dialogBuilder.show();

                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
                // launchLoadTerms receives the already showing dialog and its placeholder label.
                TermsLoadCoroutineKt.launchLoadTerms(activity, dialog, placeholder);
                return Unit.INSTANCE;
            case 5:
                JsonObject cart = activity.cart;
                if (cart != null) {
                    Pair request;
                    try {
                        // Builds with validation; if that throws, the message goes to the status
                        // line and nothing else happens.
                        request = activity.buildAddresses(true);
                    } catch (Exception e) {
                        TextView status = activity.status;
                        status.setText(e.getMessage());
                        return Unit.INSTANCE;
                    }
                    // A changed request needs a fresh quote before the order can be confirmed
                    if (!Intrinsics.areEqual(request.toString(), activity.quotedAddress)) {
                        activity.onAddressChanged();
                    } else {
                        MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(activity);
                        dialogBuilder2.setTitle("确认下单");
                        StringBuilder sb = new StringBuilder("合计 ");
                        // The total is read from the cart's totals object and formatted using that
                        // same object.
                        sb.append(StoreJson.formatPrice(StoreJson.getString("total_price", StoreJson.getObject("totals", cart)), StoreJson.getObject("totals", cart)));
                        sb.append("\n支付方式：扫码支付\n下单后联系客服获取二维码。");
                        dialogBuilder2.setMessage(sb.toString());
                        dialogBuilder2.setNegativeButton("返回核对", null);
                        // The positive button's listener gets the exact request and cart that were
                        // checked above.
                        CheckoutConfirmDialogListener positiveListener = new CheckoutConfirmDialogListener(activity, request, cart);
                        dialogBuilder2.setPositiveButton("确认下单", positiveListener);
                        dialogBuilder2.show();
                    }
                }
                return Unit.INSTANCE;
            case 6:
                // A missing or stale cart is reloaded first; otherwise only the quote is
                // refreshed.
                if (activity.cart == null || activity.cartNeedsReload) {
                    activity.loadCart();
                } else {
                    NativeCheckoutActivity.requestQuote(activity);
                }
                return Unit.INSTANCE;
            case 7:
                WebViewActivity.Companion timing = WebViewActivity.Companion;
                // Opens SupportActivity with a title, a start page and support-mode extras.
                Intent intent = new Intent(activity, SupportActivity.class);
                intent.putExtra("extra_title", activity.getString(R.string.title_support_screen));
                intent.putExtra("extra_url", "https://shop.example/");
                intent.putExtra("extra_open_support", true);
                intent.putExtra("extra_support_mode", true);
                intent.putExtra("extra_support_reuse", false);
                intent.addFlags(537001984);
                activity.startActivity(intent);
                return Unit.INSTANCE;
            case 8:
                activity.finish();
                return Unit.INSTANCE;
            default:
                Context applicationContext = activity.getApplicationContext();
                // Any other id creates a CartRepository from the application context, which
                // outlives this activity.
                return new CartRepository(applicationContext);
        }
    }
}
