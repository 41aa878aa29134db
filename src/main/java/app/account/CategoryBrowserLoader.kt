/*
 * Loads the child categories of the category id from the launching intent and shows them as
 * tappable rows. When there are none, it hands off to the product list for that same category and
 * closes itself. CategoryBrowserLoader wraps loadCategoryBrowser as a suspend lambda so it can be
 * given to a coroutine launch. Each row's tap disables that row, sets loading and launches
 * handleCategoryClick, which then takes over navigation and re-enables the row.
 */
package app.account

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.store.ClientHolder
import com.symetor.client.R
import com.symetor.client.ui.CategoryBrowserActivity
import com.symetor.client.ui.ProductListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

private const val EXTRA_CATEGORY_ID = "extra_category_id"
private const val EXTRA_CATEGORY_TITLE = "extra_title"
private const val CATEGORY_PAGE_SIZE = 60

/** CategoryBrowserActivity's launch block: loadCategoryBrowser on the activity. completion is not used. */
class CategoryBrowserLoader(
    private val activity: CategoryBrowserActivity,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = activity.loadCategoryBrowser()
}

suspend fun CategoryBrowserActivity.loadCategoryBrowser() {
    // runCatching turns any failure of the client lookup or the fetch into a Result, so the
    // refresh reset below runs on both outcomes. When the extra is missing, the -1 default is
    // passed unchanged as parentId, and only one page of 60 is requested.
    val loadResult = runCatching {
        val client = ClientHolder.getClient(this)
        val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1)
        client.fetchCategories(parentId = categoryId, perPage = CATEGORY_PAGE_SIZE)
    }

    binding.swipeRefresh.isRefreshing = false

    val categories = loadResult.getOrNull()
    if (loadResult.isSuccess && categories != null) {
        // A category with no children is treated as a leaf. The same id and title are forwarded,
        // with a string resource used when no title extra is present, and finish() takes this
        // screen off the back stack.
        if (categories.isEmpty()) {
            val categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, -1)
            val categoryTitle = intent.getStringExtra(EXTRA_CATEGORY_TITLE) ?: getString(R.string.home_category_drill_down)
            startActivity(
                Intent(this, ProductListActivity::class.java).apply {
                    putExtra(EXTRA_CATEGORY_ID, categoryId)
                    putExtra(EXTRA_CATEGORY_TITLE, categoryTitle)
                },
            )
            finish()
        } else {
            // Old rows are removed first, so a repeated load replaces the previous list instead of
            // appending to it.
            binding.categoriesContainer.removeAllViews()
            val inflater = LayoutInflater.from(this)
            categories.forEach { category ->
                inflater.inflate(R.layout.item_store_category, binding.categoriesContainer, false).apply {
                    findViewById<TextView>(R.id.categoryName).text = category.name
                    findViewById<TextView>(R.id.categoryMeta).text = getString(R.string.store_categories_meta, category.count)
                    setOnClickListener {
                        // Disabling the row blocks a second tap until handleCategoryClick
                        // re-enables it. this@apply is the row view passed on for that purpose.
                        isEnabled = false
                        loading = true
                        lifecycleScope.launch { handleCategoryClick(this@apply, category) }
                    }
                    binding.categoriesContainer.addView(this)
                }
            }
            binding.statusText.visibility = android.view.View.GONE
        }
    }

    // Any failure shows the error status. Rows from an earlier load stay in place, because the
    // container is cleared only on success.
    loadResult.exceptionOrNull()?.let {
        binding.statusText.visibility = android.view.View.VISIBLE
        binding.statusText.text = getString(R.string.product_list_error)
    }
}
