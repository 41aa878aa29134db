package app.account

import android.view.View
import com.symetor.client.R
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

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
        binding.swipeRefresh.isRefreshing = false
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.error_network)
    }
}
