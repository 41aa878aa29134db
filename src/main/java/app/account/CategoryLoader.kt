package app.account

import android.view.View
import android.view.ViewGroup
import app.store.ClientHolder
import com.symetor.client.R
import com.symetor.client.data.StoreCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** The two category trees the category tab shows. */
private object StoreApi {
    const val ROOT_CATEGORY_PARENT_ID = 0
    const val VAPE_CATEGORY_ID = 589
}

/**
 * One tree of the category tab: for ROOT_CATEGORY_PARENT_ID the visible top level
 * (fetchVisibleCategories), otherwise up to 20 children of parentId.
 */
private suspend fun getCategoryTree(fragment: CategoryListFragment, parentId: Int): List<StoreCategory> {
    val client = ClientHolder.getClient(fragment.requireContext())
    return if (parentId == StoreApi.ROOT_CATEGORY_PARENT_ID) {
        client.fetchVisibleCategories()
    } else {
        client.fetchCategories(parentId, 20).toList()
    }
}

/** The loader's name for CategoryListFragment.populateCategories. */
private fun CategoryListFragment.populateCategories(parent: ViewGroup, categories: List<StoreCategory>) =
    CategoryListFragment.populateCategories(this, parent, categories)

internal suspend fun CategoryListFragment.loadCategories() {
    runCatching {
        // Both trees load concurrently. If either fails, the other is cancelled and neither
        // container is populated.
        coroutineScope {
            val rootDeferred = async {
                getCategoryTree(this@loadCategories, StoreApi.ROOT_CATEGORY_PARENT_ID)
            }
            val vapeDeferred = async {
                getCategoryTree(this@loadCategories, StoreApi.VAPE_CATEGORY_ID)
            }
            rootDeferred.await() to vapeDeferred.await()
        }
    }.onSuccess { (rootCategories, vapeCategories) ->
        binding.swipeRefresh.isRefreshing = false
        populateCategories(binding.rootCategoryContainer, rootCategories)
        populateCategories(binding.vapeCategoryContainer, vapeCategories)
        binding.statusText.visibility = View.GONE
    }.onFailure {
        // A cancelled load (the view is gone, and its binding with it) touches no view.
        if (it is CancellationException) throw it
        binding.swipeRefresh.isRefreshing = false
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.error_network)
    }
}
