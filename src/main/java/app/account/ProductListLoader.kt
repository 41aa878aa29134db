/*
 * Fetches one page of products and merges it into the activity's products, page, hasMore and
 * adapter, then rewrites the summary and empty-state texts. A non-blank search query in the intent
 * takes priority over a category id. With neither, an empty page is treated as a success and shows
 * the empty message. With refresh the list restarts; otherwise the page is appended.
 */
package app.account

import app.store.ClientHolder
import com.symetor.client.R
import com.symetor.client.ui.ProductListActivity

private const val EXTRA_QUERY = "extra_query"
private const val EXTRA_CATEGORY_ID = "extra_category_id"
private const val PAGE_SIZE = 30

suspend fun ProductListActivity.loadProductList(refresh: Boolean, targetPage: Int) {
    val loadResult = runCatching {
        val client = ClientHolder.getClient(this)
        if (!intent.getStringExtra(EXTRA_QUERY).isNullOrBlank()) {
            client.fetchProducts(search = intent.getStringExtra(EXTRA_QUERY), perPage = PAGE_SIZE, page = targetPage)
        } else if (intent.getIntExtra(EXTRA_CATEGORY_ID, -1) > 0) {
            client.fetchProducts(categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1), perPage = PAGE_SIZE, page = targetPage)
        } else {
            emptyList()
        }
    }
    loading = false
    if (refresh) binding.swipeRefresh.isRefreshing = false
    loadResult.getOrNull()?.let { pageItems ->
        if (refresh) products.clear()
        products += pageItems
        // For example, if targetPage 2 returns 30 items, page becomes 3 and hasMore is true. If it
        // returns 12, hasMore becomes false, because a short page is taken as the last one.
        page = targetPage + 1
        hasMore = pageItems.size >= PAGE_SIZE
        // toList hands the adapter a copy, so later edits to products do not change the list it
        // already holds.
        adapter.submitList(products.toList())
        binding.summaryText.text = when {
            products.isEmpty() -> getString(R.string.product_list_empty)
            !intent.getStringExtra(EXTRA_QUERY).isNullOrBlank() && hasMore -> getString(R.string.product_list_query_summary_partial, intent.getStringExtra(EXTRA_QUERY), products.size)
            !intent.getStringExtra(EXTRA_QUERY).isNullOrBlank() -> getString(R.string.product_list_query_summary, intent.getStringExtra(EXTRA_QUERY), products.size)
            hasMore -> getString(R.string.product_list_summary_partial, resolveTitle(), products.size)
            else -> getString(R.string.product_list_summary, resolveTitle(), products.size)
        }
        binding.emptyText.visibility = if (products.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        binding.emptyText.text = getString(R.string.product_list_empty)
    }
    loadResult.exceptionOrNull()?.let { error ->
        hasMore = refresh.not() && hasMore
        if (products.isEmpty()) {
            adapter.submitList(emptyList())
            binding.emptyText.visibility = android.view.View.VISIBLE
            binding.emptyText.text = getString(R.string.product_list_error)
            binding.summaryText.text = getString(R.string.product_list_error)
        } else {
            binding.emptyText.visibility = android.view.View.GONE
            binding.summaryText.text = getString(R.string.product_list_error_with_cache, products.size)
        }
    }
}
