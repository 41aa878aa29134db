package app.account

import android.view.View
import com.symetor.client.R
import kotlinx.coroutines.coroutineScope

suspend fun CategoryListFragment.loadCategoryLists() {
    runCatching {
        // Both trees load concurrently. If either fails, the other is cancelled and neither
        // container is populated.
        coroutineScope { parallelLoadJob(this, this@loadCategoryLists) }
    }.onSuccess { (rootCategories, vapeCategories) ->
        binding.swipeRefresh.isRefreshing = false
        CategoryListFragment.populateCategories(this, binding.rootCategoryContainer, rootCategories)
        CategoryListFragment.populateCategories(this, binding.vapeCategoryContainer, vapeCategories)
        binding.statusText.visibility = View.GONE
    }.onFailure {
        binding.swipeRefresh.isRefreshing = false
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(R.string.error_network)
    }
}
