/*
 * Loads a cart with a caller-supplied suspend loader inside the view lifecycle scope. The result
 * is applied only while the ticket's generation still matches loadState.generation, so a
 * superseded load exits without touching any state. When the view is still bound, a success binds
 * the cart and a failure shows a short error toast, and the controls are refreshed either way.
 */
package app.account

import android.widget.Toast
import app.store.GenerationTicket
import com.symetor.client.R
import com.symetor.client.data.StoreCart
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun CartFragment.launchFetchCart(ticket: GenerationTicket, load: suspend () -> StoreCart) =
    viewLifecycleOwner.lifecycleScope.launch { fetchCart(ticket, load) }

suspend fun CartFragment.fetchCart(
    ticket: GenerationTicket,
    load: suspend () -> StoreCart,
) {
    val result = runCatching {
        load()
    }
    // A newer load has bumped the generation, so this result is stale and is dropped.
    if (ticket.generation != this.loadState.generation) {
        return
    } else {
        this.loadState.running = false
    }
    val state = this.loadState
    val failed = result.isFailure
    // completed stores the failure flag of this result.
    state.completed = failed
    // A null binding means the view is gone; loadState is already updated, but the UI is skipped.
    if (this.binding == null) {
        return
    }
    if (!failed) {
        this.bindCart(result.getOrThrow())
    }
    if (result.isFailure) {
        val context = this.requireContext()
        // Duration 0 is Toast.LENGTH_SHORT.
        val toast = Toast.makeText(context, R.string.account_data_error, 0)
        toast.show()
    }
    this.updateControls()
}
