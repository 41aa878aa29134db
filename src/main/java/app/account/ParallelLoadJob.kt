/*
 * Fetches the visible category tree and a category listing concurrently in the caller's scope,
 * then returns both, visible tree first, once each has finished.
 */
package app.account

import app.store.ClientHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun parallelLoadJob(coroutineScope: CoroutineScope, websiteClient: CategoryListFragment): Pair<Any?, Any?> {
    val client = ClientHolder.getClient(websiteClient.requireContext())
    // Both requests run concurrently in the caller's scope.
    val visibleTree = coroutineScope.async { client.fetchVisibleCategories() }
    val feedProducts = coroutineScope.async { client.fetchCategories(589, 20) }
    return visibleTree.await() to feedProducts.await()
}
