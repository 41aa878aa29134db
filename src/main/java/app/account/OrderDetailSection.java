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

/**
 * One Function1 serves several callbacks, and kind picks the body. The types held in detail and
 * context differ per kind, so the constructor and kind a caller uses must agree.
 */
public final class OrderDetailSection extends Lambda implements Function1 {

    public final int kind;
    public final Object detail;
    public final Object context;

    public OrderDetailSection(MobileOrderDetail detail, Context context, int kind) {
        super(1);
        this.kind = kind;
        this.detail = detail;
        this.context = context;
    }

    /**
     * Used for the default branch, which casts context to Y1.c_2 and detail to Runnable. Other
     * types make invoke throw ClassCastException.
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
        // Kinds 0 to 3 expect obj to be a LinearLayout and detail a MobileOrderDetail. Any other
        // kind falls into the default branch instead of failing.
        switch (kind) {
            case 0: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // The status label is added first so it always sits above the optional date.
                layout.addView(ViewHelpers.createLabel((Context) context, ShopHelper.getOrderStatusText(order.getStatus()), false, true, 4));
                if (order.getDate() != null) {
                    // Keep only the date part before the 'T' separator
                    String datePart = W1.k_2.E0(order.getDate(), 'T');
                    if (!!W1.k_2.o0(datePart)) {
                        datePart = null;
                    }
                    // When no date part is left, only the status label is added.
                    if (datePart != null) {
                        layout.addView(ViewHelpers.createLabel((Context) context, datePart, false, true, 4));
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // Each item adds exactly two labels, name then quantity line, so an empty item
                // list leaves the layout unchanged.
                Iterator<MobileOrderItem> iterator = order.getItems().iterator();
                while (iterator.hasNext()) {
                    MobileOrderItem item = iterator.next();
                    layout.addView(ViewHelpers.createLabel((Context) context, W1.k_2.H0(L.c_2.a(item.getName(), 0).toString()).toString(), false, false, 12));
                    layout.addView(ViewHelpers.createLabel((Context) context, "\u6570\u91cf \u00d7 " + item.getQuantity() + "    " + order.getCurrency() + " " + item.getTotal(), false, true, 4));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                // These three rows are always added in this order, one per pair, before the total.
                C1.f_2[] pairs = {new C1.f_2("\u4f18\u60e0", order.getDiscount()), new C1.f_2("\u8fd0\u8d39", order.getShippingTotal()), new C1.f_2("\u7a0e\u8d39", order.getTax())};
                Iterator it = D1.k_2.o0(pairs).iterator();
                while (it.hasNext()) {
                    C1.f_2 pair = (C1.f_2) it.next();
                    String label = (String) pair.a;
                    String amount = (String) pair.b;
                    layout.addView(ViewHelpers.createLabel((Context) context, label + "\uff1a" + order.getCurrency() + " " + amount, false, true, 4));
                }
                // The total is added last with its own style flags, so it stays below the three
                // rows.
                layout.addView(ViewHelpers.createLabel((Context) context, "\u5408\u8ba1\uff1a" + order.getCurrency() + " " + order.getTotal(), true, false, 8));
                return Unit.INSTANCE;
            }
            case 3: {
                LinearLayout layout = (LinearLayout) obj;
                MobileOrderDetail order = (MobileOrderDetail) detail;
                String s = "\u652f\u4ed8\u65b9\u5f0f\uff1a";
                layout.addView(ViewHelpers.createLabel((Context) context, B1.b_2.n(s, W1.k_2.H0(L.c_2.a(order.getPaymentMethod(), 0).toString()).toString()), false, false, 12));
                layout.addView(ViewHelpers.createLabel((Context) context, B1.b_2.n("\u7269\u6d41\u65b9\u5f0f\uff1a", W1.k_2.H0(L.c_2.a(order.getShippingMethod(), 0).toString()).toString()), false, false, 12));
                return Unit.INSTANCE;
            }
            default: {
                // Cancellation: drop the pending runnable from the handler
                Y1.c_2 handlerOwner = (Y1.c_2) context;
                handlerOwner.c.removeCallbacks((Runnable) detail);
                return Unit.INSTANCE;
            }
        }
    }
}
