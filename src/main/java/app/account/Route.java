package app.account;

/** Where a category row leads (CategoryClickHandler): BrowserRoute, ProductListRoute or ProductDetailRoute. */
public interface Route {
}
