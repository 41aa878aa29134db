/*
 * Fetches one store product by the id in the launching intent and fills the detail screen from it.
 * Price, stock, category, brand and option lines come from ShopHelper and StoreFieldMapper, and
 * the description is converted from HTML to plain text. Each attribute that has variations becomes
 * a radio-button selector whose choice is written into selections under the attribute's request
 * name, after which updateButtonState re-evaluates the product. On any failure the screen shows a
 * fallback title and network-error text and disables add-to-cart. The ProductDetailNames wrappers
 * and the private properties map these names onto app.store's VariationTerm and
 * VariationAttribute.
 */
package app.account

import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.image.SizedImageLoader
import app.store.ClientHolder
import app.store.ShopHelper
import app.store.StoreFieldMapper
import app.store.VariationAttribute
import app.store.VariationTerm
import app.account.ProductDetailNames.VariationAttribute
import app.account.ProductDetailNames.VariationTerm
import android.widget.ImageView
import com.symetor.client.R
import com.symetor.client.data.StoreProduct
import com.symetor.client.ui.ProductDetailActivity
import java.util.Locale

/**
 * The fetch runs inside runCatching, so its outcome is handled by exactly one of onSuccess or
 * onFailure below.
 */
internal suspend fun ProductDetailActivity.loadProduct() {
    runCatching {
        val client = ClientHolder.getClient(this)
        // Without the extra, productId is -1 and is placed into the request path unchanged.
        val productId = intent.getIntExtra("extra_product_id", -1)
        client.get("wp-json/wc/store/v1/products/$productId", mapOf(), StoreProduct::class.java)
    }.onSuccess { product ->
        this.product = product
        binding.loadingView.visibility = View.GONE
        binding.contentScroll.visibility = View.VISIBLE
        binding.toolbar.title = "商品详情"
        binding.toolbar.subtitle = null
        binding.productTitle.text = product.name
        binding.priceText.text = ShopHelper.getProductPriceLabel(product)
        binding.stockText.text = ShopHelper.getStockText(
            product = product,
            fallback = getString(R.string.account_unknown)
        )
        // A blank category label is replaced by the "other" category string.
        val categoriesText = ShopHelper.getCategoriesLabel(product).ifBlank {
            getString(R.string.account_cat_other)
        }
        binding.categoryMeta.text = "${getString(R.string.product_categories_label)}：$categoriesText"
        val brandsText = ShopHelper.getBrandsLabel(product)
        // The brand line's text is set even when hidden, so it reads as an empty label if made
        // visible later.
        binding.brandMeta.visibility = if (brandsText.isBlank()) View.GONE else View.VISIBLE
        binding.brandMeta.text = "${getString(R.string.product_brands_label)}：$brandsText"
        // Only attributes that have terms are summarized, joined with " / ", so two attributes
        // produce "A-summary / B-summary".
        val optionsText = product.attributes
            .filter { it.terms.isNotEmpty() }
            .joinToString(" / ") { StoreFieldMapper.ATTRIBUTE_SUMMARY.invoke(it) as String }
        binding.optionsMeta.visibility = if (optionsText.isBlank()) View.GONE else View.VISIBLE
        binding.optionsMeta.text = "${getString(R.string.account_options)}：$optionsText"
        // The full description is preferred, with the short one as fallback. HTML is reduced to
        // text and every whitespace run collapses to one space, so "a\n\n  b" becomes "a b".
        val rawDescription = product.description.ifBlank { product.shortDescription }
            .takeIf { it.isNotBlank() }
            ?.let { html ->
                HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    .toString()
                    .replace(Regex("""\s+"""), " ")
                    .trim()
            }
            .orEmpty()
        binding.descriptionText.text = rawDescription.ifBlank {
            getString(R.string.product_no_description)
        }
        // The image is requested at 360 dp, and the URL is chosen for the resulting pixel width.
        binding.productImage.loadProductImage(360) { target ->
            ShopHelper.getPrimaryImageUrl(product, target)
        }
        // Attributes without variations, with a blank name or with no terms produce no selector.
        options = product.attributes.mapNotNull { attribute ->
            if (!attribute.hasVariations || attribute.name.isBlank() || attribute.terms.isEmpty()) {
                return@mapNotNull null
            }
            // A "pa_" taxonomy makes term slugs the request values. Otherwise term names are used
            // and the attribute name is the request key. For example, slug "red" with name "Red"
            // gives value "red" and label "Red", while without a taxonomy the value is "Red".
            val taxonomy = attribute.taxonomy?.takeIf { it.startsWith("pa_") }
            val terms = attribute.terms.mapNotNull { term ->
                val slug = if (taxonomy != null) term.slug else term.name
                if (slug.isBlank()) return@mapNotNull null
                VariationTerm(displayName = term.name.ifBlank { slug }, value = slug)
            }
            // An attribute whose terms all had blank values is dropped.
            if (terms.isEmpty()) {
                null
            } else {
                VariationAttribute(
                    displayName = attribute.name,
                    taxonomy = taxonomy ?: attribute.name,
                    terms = terms
                )
            }
        }
        // Clearing earlier choices and views keeps a repeated load from stacking selectors or
        // keeping stale selections.
        selections.clear()
        binding.variationSelectorContainer.removeAllViews()
        binding.variationSelectorContainer.visibility = if (options.isNotEmpty()) View.VISIBLE else View.GONE
        options.forEach { option ->
            val container = binding.variationSelectorContainer
            // A new choice for the same attribute replaces the old one, because the map is keyed
            // by request attribute.
            val onSelected: (String) -> Unit = { value ->
                selections[option.taxonomy] = value
                updateButtonState(product)
            }
            // Dimensions are converted from dp to px. At density 2.0, the 24 dp top margin is 48
            // px and the spacing is 16 px.
            val density = resources.displayMetrics.density
            // Matching is done on the trimmed, lowercased name, so "Color" gets the colour header.
            // A non-ASCII name is prefixed as given, while an unknown ASCII name falls back to the
            // generic header.
            val titleView = TextView(this)
            // Header text depends on the attribute kind; other non-ASCII names are shown as they are
            titleView.text = when (option.displayName.trim().lowercase(Locale.ROOT)) {
                "pa_colour", "colour", "color", "pa_color" -> "选择颜色"
                "flavor", "flavour", "口味" -> "选择口味"
                "" -> "选择选项"
                "尺寸", "size" -> "选择尺寸"
                else -> if (option.displayName.any { it > '\u007f' }) {
                    "选择" + option.displayName.trim()
                } else {
                    "选择规格"
                }
            }
            titleView.textSize = 16f
            titleView.setTextColor(getColor(R.color.text_primary))
            val titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            titleParams.topMargin = (24 * density).toInt()
            val spacing = (8 * density).toInt()
            titleParams.bottomMargin = spacing
            titleView.layoutParams = titleParams
            container.addView(titleView)
            val group = RadioGroup(this)
            group.orientation = RadioGroup.VERTICAL
            val buttons = ArrayList<RadioButton>(option.terms.size)
            option.terms.forEach { term ->
                val button = RadioButton(this)
                // A unique id lets checkedId be mapped back to a position in buttons.
                button.id = View.generateViewId()
                button.text = term.displayName
                button.textSize = 14f
                button.minHeight = (48 * density).toInt()
                button.setTextColor(getColor(R.color.text_primary))
                val horizontalPadding = (12 * density).toInt()
                button.setPadding(horizontalPadding, spacing, horizontalPadding, spacing)
                button.setSingleLine(false)
                button.buttonTintList = ColorStateList.valueOf(getColor(R.color.text_primary))
                val buttonParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                buttonParams.bottomMargin = spacing
                button.layoutParams = buttonParams
                group.addView(button)
                buttons.add(button)
            }
            // Buttons were added in term order, so the index found here also indexes option.terms.
            // An id that matches no button (index -1) records nothing but still restyles the
            // buttons.
            group.setOnCheckedChangeListener { _, checkedId ->
                val index = buttons.indexOfFirst { it.id == checkedId }
                if (index >= 0) {
                    onSelected(option.terms[index].value)
                }
                styleOptionButtons(buttons, density, this)
            }
            // Initial styling runs before any button is checked.
            styleOptionButtons(buttons, density, this)
            container.addView(group)
        }
        // At this first call, selections is empty.
        updateButtonState(product)
    }.onFailure {
        // The content area is shown even on failure, holding fallback text in place of product
        // data.
        binding.loadingView.visibility = View.GONE
        binding.contentScroll.visibility = View.VISIBLE
        val fallbackTitle = intent.getStringExtra("extra_fallback_title")
            ?: getString(R.string.product_unknown)
        binding.productTitle.text = fallbackTitle
        binding.priceText.text = ""
        binding.stockText.text = getString(R.string.account_unknown)
        binding.categoryMeta.text = getString(R.string.error_network)
        binding.brandMeta.visibility = View.GONE
        binding.optionsMeta.visibility = View.GONE
        binding.variationSelectorContainer.visibility = View.GONE
        binding.descriptionText.text = getString(R.string.error_network)
        // With no product loaded, adding to the cart stays disabled.
        binding.addToCartButton.isEnabled = false
    }
}

/** SizedImageLoader.loadImage for this view: the URL is asked for at the view's pixel width. */
private fun ImageView.loadProductImage(targetDp: Int, urlForWidth: (Int) -> String?) =
    SizedImageLoader.loadImage(this, targetDp, urlForWidth)

/** The request names of a selector and of its terms. */
private val VariationAttribute.taxonomy get() = requestAttribute
/**
 * These properties expose the request names under the names the loader uses.
 */
private val VariationTerm.value get() = requestValue

/** VariationTerm's and VariationAttribute's constructors with the named parameters ProductDetailLoader passes. */
internal object ProductDetailNames {
    /**
     * The wrappers accept the named parameters the loader passes. VariationAttribute copies its
     * terms into a new ArrayList.
     */
    fun VariationTerm(displayName: String, value: String) = app.store.VariationTerm(displayName, value)

    fun VariationAttribute(displayName: String, taxonomy: String, terms: List<app.store.VariationTerm>) =
        app.store.VariationAttribute(displayName, taxonomy, ArrayList(terms))
}
