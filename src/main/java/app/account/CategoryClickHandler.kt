/*
 * Decides where a tapped category leads and opens that screen. It fetches the category's children,
 * and only when there are none does it also fetch up to two products. The result picks one of
 * three routes, and each route maps to an Intent carrying the extras that its target activity
 * reads. A failure starts nothing and shows the error status instead.
 */
package app.account

import android.content.Intent
import app.account.BrowserRoute as OpenCategoryBrowser
import app.account.ProductDetailRoute as OpenProductDetail
import app.account.ProductListRoute as OpenProductList
import app.store.ClientHolder
import com.symetor.client.R
import com.symetor.client.data.StoreCategory
import com.symetor.client.ui.CategoryBrowserActivity
import com.symetor.client.ui.ProductDetailActivity
import com.symetor.client.ui.ProductListActivity

private const val EXTRA_CATEGORY_ID = "extra_category_id"
private const val EXTRA_CATEGORY_TITLE = "extra_title"
private const val EXTRA_PRODUCT_ID = "extra_product_id"
private const val EXTRA_FALLBACK_TITLE = "extra_fallback_title"
private const val CATEGORY_PAGE_SIZE = 60

suspend fun CategoryBrowserActivity.handleCategoryClick(view: android.view.View, category: StoreCategory) {
    val lookupResult = runCatching {
        val client = ClientHolder.getClient(this)
        val childCategories = client.fetchCategories(parentId = category.id, perPage = CATEGORY_PAGE_SIZE)
        // Products are only looked up when the category has no subcategories.
        val childProducts = if (childCategories.isEmpty()) client.fetchProducts(categoryId = category.id, perPage = 2) else emptyList()
        childCategories to childProducts
    }

    // The loading flag and the row's enabled state are reset before navigating, whatever the
    // outcome. This undoes what the row's click listener set.
    loading = false
    view.isEnabled = true

    // For example, 3 children open another browser, while 0 children and 1 product open that
    // product's detail. 0 children with 0 or 2 products open the product list. A failed lookup
    // leaves route null.
    val route = lookupResult.getOrNull()?.let { (childCategories, childProducts) ->
        when {
            childCategories.isNotEmpty() -> OpenCategoryBrowser(category)
            childProducts.size == 1 -> OpenProductDetail(childProducts.first())
            else -> OpenProductList(category)
        }
    }

    when (route) {
        is OpenCategoryBrowser -> startActivity(
            Intent(this, CategoryBrowserActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY_ID, route.category.id)
                putExtra(EXTRA_CATEGORY_TITLE, route.category.name)
            },
        )

        is OpenProductList -> startActivity(
            Intent(this, ProductListActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY_ID, route.category.id)
                putExtra(EXTRA_CATEGORY_TITLE, route.category.name)
            },
        )

        is OpenProductDetail -> startActivity(
            Intent(this, ProductDetailActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_ID, route.product.id)
                putExtra(EXTRA_FALLBACK_TITLE, route.product.name)
            },
        )

        // Null comes only from a failed lookup, which is reported just below.
        null -> Unit
    }

    lookupResult.exceptionOrNull()?.let {
        binding.statusText.visibility = android.view.View.VISIBLE
        binding.statusText.text = getString(R.string.product_list_error)
    }
}
