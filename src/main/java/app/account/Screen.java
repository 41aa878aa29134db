/*
 * Names three screens: the category browser, the product list and product detail.
 */
package app.account;

public enum Screen {
    Browser,
    ProductList,
    ProductDetail;
}
