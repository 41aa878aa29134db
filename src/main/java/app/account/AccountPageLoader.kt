/*
 * Fills the account screen's content from the repository according to the screen's mode, then
 * hides the status line. Any failure other than cancellation is shown through showError, and busy
 * is cleared in every case. An order card opens another account screen that carries the order's
 * id, and that screen's load then takes the single-order branch.
 */
package app.account

import android.content.Intent
import android.view.View
import app.store.ShopHelper
import com.symetor.client.data.MobileOrder
import com.symetor.client.data.MobileOrderDetail
import com.symetor.client.data.MobileOrders
import com.symetor.client.ui.NativeAccountActivity
import kotlinx.coroutines.CancellationException

/** Loads the page of the account screen's mode into its content: orders, one order, addresses or the profile. */
class AccountPageLoader(private val activity: NativeAccountActivity) {
    suspend fun load() {
        try {
            // A null repository throws here, and the error is reported through showError like a
            // failed request.
            val api = activity.accountRepository!!
            when (activity.accountMode) {
                AccountSection.ORDERS -> {
                    // An absent extra reads as 0, so only a positive id selects a single order.
                    // Otherwise the list page for activity.state is fetched.
                    val orderId = activity.intent.getLongExtra("account_order_id", 0L)
                    if (orderId > 0L) showOrder(api.fetchOrder(orderId)) else showOrders(api.fetchOrders(activity.state))
                }
                AccountSection.ADDRESSES -> NativeAccountActivity.showAddresses(activity, api.fetchAddresses())
                AccountSection.PROFILE -> NativeAccountActivity.showProfileForm(activity, api.fetchProfile())
            }
            activity.status.visibility = View.GONE
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends without showing an error. The finally
            // block still clears busy.
            throw e
        } catch (e: Exception) {
            NativeAccountActivity.showError(activity, e)
        } finally {
            activity.setBusy(false)
        }
    }

    /** One card per order (a tap opens its detail), then "previous" from page 2 on and "next" before the last page. */
    private fun showOrders(page: MobileOrders) {
        val openDetail: (MobileOrder) -> Unit = { order ->
            activity.startActivity(Intent(activity, NativeAccountActivity::class.java)
                .putExtra("account_mode", AccountSection.ORDERS.name).putExtra("account_order_id", order.id))
        }
        // An empty page shows one placeholder label, but the page buttons below can still be
        // added.
        if (page.orders.isEmpty()) activity.content.addView(ViewHelpers.createLabel(activity, "暂无订单", false, true, 0))
        for (order in page.orders) {
            val card = ViewHelpers.createRowLayout(activity)
            card.addView(ViewHelpers.createLabel(activity, "订单 #${order.number}", true, false, 0))
            card.addView(ViewHelpers.createLabel(activity,
                "${ShopHelper.getOrderStatusLabel(order.status)}  ${order.date.orEmpty().substringBefore('T')}", false, true, 0))
            card.addView(ViewHelpers.createLabel(activity, "${order.currency} ${order.total} · ${order.itemCount} 件", false, false, 0))
            card.setOnClickListener(RowClickListener(order, 1, openDetail))
            activity.content.addView(card)
        }
        // Page 1 of 1 gets no button, while page 2 of 3 gets both buttons.
        if (page.page > 1) addPageButton("上一页", 0)
        if (page.page < page.totalPages) addPageButton("下一页", 1)
    }

    private fun addPageButton(text: String, kind: Int) {
        val button = ShopHelper.createButton(activity, text)
        // The listener receives kind + 1, so previous passes 1 and next passes 2.
        button.setOnClickListener(ActionClickListener(AccountAction(activity, kind), kind + 1))
        activity.content.addView(button)
    }

    /** The order number, then four cards: status and date, items, amounts, payment and shipping method. */
    private fun showOrder(detail: MobileOrderDetail) {
        activity.content.addView(ViewHelpers.createLabel(activity, "订单 #${detail.number}", true, false, 0))
        for (kind in 0..3) {
            val card = ViewHelpers.createRowLayout(activity)
            OrderDetailSection(detail, activity, kind).invoke(card)
            activity.content.addView(card)
        }
    }
}
