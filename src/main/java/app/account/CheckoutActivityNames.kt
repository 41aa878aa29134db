package app.account

import android.content.Context
import app.store.CartRepository
import com.google.gson.JsonObject
import com.symetor.client.ui.NativeCheckoutActivity
import shop.QuoteScheduler

// The names the checkout coroutines use for NativeCheckoutActivity's members.

internal val NativeCheckoutActivity.api: CartRepository get() = getCartRepository()

internal var NativeCheckoutActivity.cartLoadFailed: Boolean
    get() = cartNeedsReload
    set(value) { cartNeedsReload = value }

internal var NativeCheckoutActivity.showRetry: Boolean
    get() = retryVisible
    set(value) { retryVisible = value }

internal var NativeCheckoutActivity.pendingInit: Boolean
    get() = initialLoad
    set(value) { initialLoad = value }

internal var NativeCheckoutActivity.cartLoading: Boolean
    get() = loadingCart
    set(value) { loadingCart = value }

internal var NativeCheckoutActivity.reloading: Boolean
    get() = placingOrder
    set(value) { placingOrder = value }

internal var NativeCheckoutActivity.appliedQuote: String?
    get() = quotedAddress
    set(value) { quotedAddress = value }

internal var NativeCheckoutActivity.quote: String?
    get() = quotedAddress
    set(value) { quotedAddress = value }

internal val NativeCheckoutActivity.quoteService: QuoteScheduler get() = getQuoteScheduler()

internal val NativeCheckoutActivity.quoteThrottle: QuoteScheduler get() = getQuoteScheduler()

internal fun QuoteScheduler.refresh() = schedule()

internal fun QuoteScheduler.reset() = schedule()

internal fun NativeCheckoutActivity.renderCart(cart: JsonObject) = NativeCheckoutActivity.renderCart(this, cart)

internal fun NativeCheckoutActivity.updateControls() = updateState()

internal fun createActionButton(context: Context, text: String, full: Boolean, handler: () -> Any?) =
    ViewHelpers.createActionButton(context, text, full, handler)
