/*
 * Loads the cart through the shared ClientHolder client in the view lifecycle scope. It uses the
 * same generation check as fetchCart, so stale results are dropped. When the view still exists, it
 * sets pendingRefresh before binding. A successful load binds the cart. A failure swaps the list
 * for the empty state and hides the summary bar and the list.
 */
package app.account

import app.store.ClientHolder
import app.store.GenerationTicket
import androidx.lifecycle.lifecycleScope
import com.symetor.client.R
import com.symetor.client.data.StoreCart
import kotlinx.coroutines.launch

fun CartFragment.launchLoadCart(ticket: GenerationTicket) = viewLifecycleOwner.lifecycleScope.launch { loadCart(ticket) }

/** CartFragment.bindCart as a member call. */
internal fun CartFragment.bindCart(cart: StoreCart) = CartFragment.bindCart(this, cart)

/**
 * requireContext throws inside runCatching when the fragment is detached, so that case counts as a
 * failed load.
 */
suspend fun CartFragment.loadCart(ticket: GenerationTicket) {
    val result = runCatching {
        ClientHolder.getClient(this@loadCart.requireContext()).fetchCart()
    }
    // A newer load has bumped the generation, so this result is stale and is dropped.
    if (ticket.generation != this.loadState.generation) {
        return
    } else {
        this.loadState.running = false
    }
    val state = this.loadState
    val failed = result.isFailure
    state.completed = failed
    if (this.binding == null) {
        return
    }
    this.pendingRefresh = true
    if (!failed) {
        this.bindCart(result.getOrThrow())
    }
    if (result.isFailure) {
        // On failure the list is emptied and emptyGroup is shown (0 is View.VISIBLE); the summary
        // and list are hidden (8 is View.GONE).
        this.adapter.submitList(emptyList())
        this.binding.emptyGroup.visibility = 0
        val title = this.getString(R.string.cart_empty_title)
        this.binding.emptyTitle.text = title
        val message = this.getString(R.string.cart_empty_description)
        this.binding.emptyAction.text = message
        this.binding.summaryBar.visibility = 8
        this.binding.recyclerView.visibility = 8
    }
    this.updateControls()
}
