/*
 * Fetches two product lists and builds the home tab's featured and bestseller rows from them.
 * load() starts a coroutine in the host's scope, asks the client for both lists in turn, then
 * passes each list to its render method. It shows the status text only on failure. Both render
 * methods clear their container, inflate one row per product and send clicks to the host. The
 * featured row then waits for a layout pass so that every name view can take the height of the
 * tallest one.
 */
package app.account

import android.text.Html
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import app.image.SizedImageLoader
import app.store.ClientHolder
import app.store.getBrandsText
import app.store.getCategoriesText
import app.store.getPriceText
import app.store.getStockText
import app.store.primaryImageUrlForTarget
import com.symetor.client.R
import com.symetor.client.data.StoreProduct
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The loader's name for SizedImageLoader.loadImage. */
private fun ImageView.loadImage(targetDp: Int, urlForWidth: (Int) -> String?) = SizedImageLoader.loadImage(this, targetDp, urlForWidth)

/**
 * Loads and renders the home tab's featured and bestseller product sections.
 *
 * The host fragment owns the binding and the coroutine scope; row clicks are
 * delegated back to the host via [HomeFragment.openProduct].
 */
class FeaturedProductsLoader(
    private val scope: CoroutineScope,
    private val host: HomeFragment
) {
    /** Fetch the featured and bestseller lists and render both sections. */
    fun load() {
        scope.launch {
            runCatching {
                val client = ClientHolder.getClient(host.requireContext())
                // The two fetches run one after the other: six products ordered by popularity for
                // the featured row, and eight with default ordering for the bestsellers. If either
                // fetch throws, neither section is rendered.
                client
                    .fetchProducts(orderBy = "popularity", perPage = 6) to client.fetchProducts(perPage = 8)
            }.onSuccess { (featured, bestsellers) ->
                host.binding.swipeRefresh.isRefreshing = false
                // Featured comes first, but neither render depends on the other.
                renderFeatured(featured)
                renderBestsellers(bestsellers)
                host.binding.statusText.isVisible = false
            }.onFailure {
                // A cancelled load (the view is gone, and its binding with it) touches no view.
                if (it is CancellationException) throw it
                // The spinner is stopped on both success and failure, so a pull-to-refresh never
                // stays stuck.
                host.binding.swipeRefresh.isRefreshing = false
                host.binding.statusText.isVisible = true
                host.binding.statusText.text = host.getString(R.string.failed_to_load_products)
            }
        }
    }

    /** Render the featured row, equalizing name heights. */
    private fun renderFeatured(products: List<StoreProduct>) {
        // Clearing first makes a reload replace the old rows instead of adding to them.
        host.binding.headerLayout.removeAllViews()
        val inflater = LayoutInflater.from(host.requireContext())
        products.forEach { product ->
            val view = inflater.inflate(R.layout.item_featured_horizontal_product, host.binding.headerLayout, false)
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            val nameView = view.findViewById<TextView>(R.id.nameView)
            val priceView = view.findViewById<TextView>(R.id.priceView)
            val stockView = view.findViewById<TextView>(R.id.stockView)
            // 134 is the target size in dp. The URL function gets the width to ask for, so the
            // image can match the view.
            imageView.loadImage(134, product::primaryImageUrlForTarget)

            // The product name may contain HTML. Legacy-mode parsing removes the tags and decodes
            // entities, so "A &amp; B" shows as "A & B".
            nameView.text = Html.fromHtml(
                product.name,
                Html.FROM_HTML_MODE_LEGACY
            ).toString()
            priceView.text = product.getPriceText()
            stockView.text = product.getStockText(host.getString(R.string.stock_in_stock))
            view.setOnClickListener {
                host.openProduct(product)
            }
            host.binding.headerLayout.addView(view)
        }
        val container = host.binding.headerLayout
        // Heights are only correct once a layout pass has measured the rows. If the container is
        // already laid out and no new layout is pending, sync now. Otherwise wait for the next
        // layout, because the freshly added rows still report height 0.
        if (container.isLaidOut && !container.isLayoutRequested) {
            syncFeaturedProductNameHeights(container)
        } else {
            container.doOnNextLayout {
                syncFeaturedProductNameHeights(container)
            }
        }
    }

    /** Give every featured name view the height of the tallest one. */
    private fun syncFeaturedProductNameHeights(container: LinearLayout) {
        // This expects every child to contain a nameView. That holds because renderFeatured fills
        // the container only from item_featured_horizontal_product.
        val nameViews = (0 until container.childCount).map {
            container.getChildAt(it).findViewById<TextView>(R.id.nameView)
        }
        // With no children, maxOfOrNull gives null, so the result is 0 and no heights change.
        val maxHeight = nameViews.maxOfOrNull { it.height } ?: 0
        // For heights 40, 60 and 40, each view gets a minimum of 60. The tallest view keeps its
        // height and the shorter two grow to match it.
        nameViews.forEach { it.minimumHeight = maxHeight }
    }

    /** Render the bestseller list. */
    private fun renderBestsellers(products: List<StoreProduct>) {
        host.binding.productList.removeAllViews()
        val inflater = LayoutInflater.from(host.requireContext())
        products.forEach { product ->
            val view = inflater.inflate(R.layout.item_category_horizontal_product, host.binding.productList, false)
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            val nameView = view.findViewById<TextView>(R.id.nameView)
            val metaView = view.findViewById<TextView>(R.id.metaView)
            val priceView = view.findViewById<TextView>(R.id.priceView)
            // Bestseller images use a 92dp target, which is smaller than the featured 134dp.
            imageView.loadImage(92, product::primaryImageUrlForTarget)

            nameView.text = Html.fromHtml(
                product.name,
                Html.FROM_HTML_MODE_LEGACY
            ).toString()
            // Show brands when there are any. If the brands text is blank, fall back to the
            // categories.
            metaView.text = product.getBrandsText().ifBlank {
                product.getCategoriesText()
            }
            priceView.text = product.getPriceText()
            view.setOnClickListener {
                host.openProduct(product)
            }
            host.binding.productList.addView(view)
        }
    }
}
