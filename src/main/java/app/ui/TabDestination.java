/*
 * The four tabs MainActivity.showTab can show, chosen by MainNavClickListener.
 */
package app.ui;

public enum TabDestination {
    HOME,
    CATEGORIES,
    CART,
    ACCOUNT;
}
