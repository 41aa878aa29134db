/*
 * Fills a LinearLayout with labels describing one order, acting as a one-argument function that
 * takes the layout and returns Unit. The kind chosen at construction picks the section. Kind 0
 * adds the status and date, kind 1 adds two labels per order item, and kind 2 adds discount,
 * shipping and tax lines plus a total. Kind 3, or any other value, adds the payment and shipping
 * methods. Every label comes from ViewHelpers.createLabel with the held Context, and the order and
 * context are stored as Object and cast back on each call.
 */
package app.account;

import android.content.Context;
import android.widget.LinearLayout;

import com.symetor.client.data.MobileOrderDetail;
import com.symetor.client.data.MobileOrderItem;

import java.util.Iterator;

import app.store.ShopHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OrderDetailSection extends Lambda implements Function1 {

    /**
     * Any value other than 0, 1 or 2 runs the kind 3 section.
     */
    public final int kind;
    public final Object detail;
    public final Object context;

    public OrderDetailSection(MobileOrderDetail detail, Context context, int kind) {
        // The value 1 passed to super declares the lambda's arity, matching the single layout
        // argument that invoke expects.
        super(1);
        this.kind = kind;
        this.detail = detail;
        this.context = context;
    }

    /**
     * The same fields in another order. No caller uses it now; kinds 0 to 3 still expect a Context
     * and a MobileOrderDetail.
     */
    public OrderDetailSection(Object context, int kind, Object detail) {
        super(1);
        this.kind = kind;
        this.context = context;
        this.detail = detail;
    }

    @Override
    public final Object invoke(Object obj) {
        Object context = this.context;
        switch (kind) {
            case 0: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // ShopHelper maps the raw status to display text, and this label is added first so
                // it sits above the date.
                layout.addView(ViewHelpers.createLabel((Context) context, ShopHelper.getOrderStatusLabel(order.getStatus()), false, true, 4));
                if (order.getDate() != null) {
                    // Keep only the date part before the 'T' separator
                    String datePart = kotlin.text.StringsKt.substringBefore(order.getDate(), 'T', order.getDate());
                    // When there is no 'T', substringBefore returns the whole string, so "abcTdef"
                    // gives "abc" and "abc" stays "abc". A blank result, such as from a value
                    // starting with 'T', becomes null, and no date label is added.
                    if (!!kotlin.text.StringsKt.isBlank(datePart)) {
                        datePart = null;
                    }
                    if (datePart != null) {
                        layout.addView(ViewHelpers.createLabel((Context) context, datePart, false, true, 4));
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // Each item adds a name label and then an amount label. Three items therefore add
                // six views in list order, and an empty list adds none.
                Iterator<MobileOrderItem> iterator = order.getItems().iterator();
                while (iterator.hasNext()) {
                    MobileOrderItem item = iterator.next();
                    // The name is parsed as HTML by HtmlCompat and then trimmed, so markup and
                    // entities become plain text and surrounding whitespace is dropped.
                    layout.addView(ViewHelpers.createLabel((Context) context, kotlin.text.StringsKt.trim((CharSequence) androidx.core.text.HtmlCompat.fromHtml(item.getName(), 0).toString()).toString(), false, false, 12));
                    // The label joins a fixed prefix, the quantity, four spaces, the order
                    // currency, a space and the item total. A quantity of 2, currency C and total
                    // 10 give the prefix followed by "2    C 10".
                    layout.addView(ViewHelpers.createLabel((Context) context, "\u6570\u91cf \u00d7 " + item.getQuantity() + "    " + order.getCurrency() + " " + item.getTotal(), false, true, 4));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // Each pair holds a fixed label and an amount string from the order. All three are
                // added in this order, with no filtering on the amount.
                kotlin.Pair[] pairs = {new kotlin.Pair("\u4f18\u60e0", order.getDiscount()), new kotlin.Pair("\u8fd0\u8d39", order.getShippingTotal()), new kotlin.Pair("\u7a0e\u8d39", order.getTax())};
                Iterator it = kotlin.collections.CollectionsKt.listOf(pairs).iterator();
                while (it.hasNext()) {
                    kotlin.Pair pair = (kotlin.Pair) it.next();
                    String label = (String) pair.getFirst();
                    String amount = (String) pair.getSecond();
                    // Each line reads: label, a separator, the currency, a space, then the amount.
                    layout.addView(ViewHelpers.createLabel((Context) context, label + "\uff1a" + order.getCurrency() + " " + amount, false, true, 4));
                }
                // The total comes last and is the only label in this section created with the
                // first boolean argument set to true.
                layout.addView(ViewHelpers.createLabel((Context) context, "\u5408\u8ba1\uff1a" + order.getCurrency() + " " + order.getTotal(), true, false, 8));
                return Unit.INSTANCE;
            }
            // The default branch is kind 3's body.
            default:
            case 3: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                String s = "\u652f\u4ed8\u65b9\u5f0f\uff1a";
                // The payment and shipping method strings are also parsed as HTML and trimmed
                // before their fixed prefixes are prepended, so markup in either value shows as
                // plain text.
                layout.addView(ViewHelpers.createLabel((Context) context, s + (kotlin.text.StringsKt.trim((CharSequence) androidx.core.text.HtmlCompat.fromHtml(order.getPaymentMethod(), 0).toString()).toString()), false, false, 12));
                layout.addView(ViewHelpers.createLabel((Context) context, "\u7269\u6d41\u65b9\u5f0f\uff1a" + (kotlin.text.StringsKt.trim((CharSequence) androidx.core.text.HtmlCompat.fromHtml(order.getShippingMethod(), 0).toString()).toString()), false, false, 12));
                return Unit.INSTANCE;
            }
        }
    }
}
