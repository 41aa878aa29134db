/*
 * Each extension passes its receiver, and any argument, unchanged to one ShopHelper method and
 * returns that method's result.
 */
package app.store

import com.symetor.client.data.StoreProduct

// FeaturedProductsLoader's names for ShopHelper's product texts and image URL, as extensions.

fun StoreProduct.getBrandsText(): String = ShopHelper.getBrandsLabel(this)

fun StoreProduct.getCategoriesText(): String = ShopHelper.getCategoriesLabel(this)

fun StoreProduct.getPriceText(): String = ShopHelper.getProductPriceLabel(this)

fun StoreProduct.getStockText(fallback: String): String = ShopHelper.getStockText(this, fallback)

/**
 * The result is nullable because ShopHelper.getPrimaryImageUrl's is; targetWidth goes through
 * unchanged.
 */
fun StoreProduct.primaryImageUrlForTarget(targetWidth: Int): String? = ShopHelper.getPrimaryImageUrl(this, targetWidth)
