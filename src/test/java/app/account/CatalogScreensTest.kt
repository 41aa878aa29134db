/*
 * Robolectric tests of the catalog screens against the stub server, which is reset before each
 * test: the home and categories tabs, the category browser, product lists and search. Tests start
 * a screen and wait on a load flag or a view count. They then check child counts, texts and the
 * extras of the Intent each click would start. Two tests cover failure paths: a server set offline
 * and fragments removed while their loads are still running.
 */
package app.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.symetor.client.MainActivity
import com.symetor.client.ui.CategoryBrowserActivity
import com.symetor.client.ui.ProductDetailActivity
import com.symetor.client.ui.ProductListActivity
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import stub.ShopStubServer

/**
 * HOME and CATEGORIES tabs, category browser and product list against the stub server (products 101..107).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class CatalogScreensTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() = ShopStubServer.startOnce().reset()

    @Test fun homeTabListsProductsAndOpensDetailAndCategories() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity has already added the HOME fragment under that tag by the end of setup, so
        // the cast finds it.
        val home = main.supportFragmentManager.findFragmentByTag("HOME") as HomeFragment
        waitFor { home.binding.productList.childCount > 0 }
        // featured: 6 by popularity (102 sold most); bestsellers: the 7 products of the shop
        assertEquals(6, home.binding.headerLayout.childCount)
        assertEquals(7, home.binding.productList.childCount)
        assertEquals("Replacement Pods (2 pack)", home.binding.headerLayout.getChildAt(0).findViewById<TextView>(com.symetor.client.R.id.nameView).text)
        assertEquals(View.GONE, home.binding.statusText.visibility)
        // The first entry of the product list must start the detail screen for product 107.
        home.binding.productList.getChildAt(0).performClick()
        assertEquals(107, next(main)!!.getIntExtra("extra_product_id", 0))
        home.binding.categoriesButton.performClick()
        // The tab switch goes through a fragment transaction, so the looper is idled before
        // CATEGORIES is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val categories = main.supportFragmentManager.findFragmentByTag("CATEGORIES") as CategoryListFragment
        waitFor { categories.binding.vapeCategoryContainer.childCount > 0 }
        // root categories without "shop" (Merchandise, Vape), and the three children of 589
        assertEquals(2, categories.binding.rootCategoryContainer.childCount)
        assertEquals(3, categories.binding.vapeCategoryContainer.childCount)
        categories.binding.vapeCategoryContainer.getChildAt(0).performClick()
        val browser = next(main)!!
        assertEquals(CategoryBrowserActivity::class.java.name, browser.component!!.className)
        // The first child row is category 590, one of the three children of 589.
        assertEquals(590, browser.getIntExtra("extra_category_id", 0))
    }

    @Test fun tabsLeftWhileLoadingTouchNoView() {
        val crashes = mutableListOf<Throwable>()
        // Exceptions thrown on the test thread, which runs the main looper here, are collected
        // instead of ending the test, so all of them are checked at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            for (tab in listOf(CategoryListFragment(), HomeFragment())) {
                host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
                // The job of the view lifecycle scope is taken before removal. Removing the
                // fragment destroys its view and cancels that scope, and waitFor then waits until
                // the job has completed.
                val loads = tab.viewLifecycleOwner.lifecycleScope.coroutineContext.job
                // the view goes while its load is still on the network
                host.supportFragmentManager.beginTransaction().remove(tab).commitNow()
                waitFor { loads.isCompleted }
            }
        } finally {
            // The handler is cleared even if the loop fails, so later tests keep the default
            // behaviour.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        // An empty list means neither fragment touched its view after the view was gone.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test fun categoryBrowserRoutesByChildrenAndProducts() {
        val browser = start<CategoryBrowserActivity>("extra_category_id" to 589, "extra_title" to "Vape")
        assertEquals("Vape", browser.binding.toolbar.title)
        waitFor { browser.binding.categoriesContainer.childCount == 3 }
        val rows = browser.binding.categoriesContainer
        // Finds a row by its exact category name among the container's current children.
        val row = { name: String -> (0 until rows.childCount).map(rows::getChildAt).first { it.findViewById<TextView>(com.symetor.client.R.id.categoryName).text == name } }
        // Accessories holds one product: straight to its detail; Pod kits holds two: the list
        row("Accessories").performClick()
        var opened: Intent? = null
        // next returns null until the routing load has started an activity, so the Intent is kept
        // once it arrives.
        waitFor { next(browser)?.also { opened = it } != null }
        assertEquals(ProductDetailActivity::class.java.name, opened!!.component!!.className)
        assertEquals(107, opened!!.getIntExtra("extra_product_id", 0))
        row("Pod kits").performClick()
        waitFor { next(browser)?.also { opened = it } != null }
        assertEquals(ProductListActivity::class.java.name, opened!!.component!!.className)
        // a category without children forwards to its product list and closes
        val leaf = start<CategoryBrowserActivity>("extra_category_id" to 591, "extra_title" to "E-liquids")
        // A leaf browser finishes itself, and the Intent it started carries the same category id,
        // 591.
        waitFor { leaf.isFinishing }
        assertEquals(591, next(leaf)!!.getIntExtra("extra_category_id", 0))
    }

    @Test fun searchResultsListAndOpenDetail() {
        val list = start<ProductListActivity>("extra_query" to "e-liquid", "extra_title" to "搜索结果")
        assertEquals("搜索结果", list.binding.toolbar.title)
        waitFor { !list.loading }
        // Only two products match the query, in the order 104 then 103, and the summary quotes the
        // query and the count.
        assertEquals(listOf(104, 103), list.products.map { it.id })
        assertEquals("“e-liquid” · 2 件", list.binding.summaryText.text.toString())
        assertEquals(View.GONE, list.binding.emptyText.visibility)
        // The RecyclerView is measured and laid out by hand so its rows exist for the click; child
        // 1 is the second result, 103.
        list.binding.recyclerView.measure(0, 0); list.binding.recyclerView.layout(0, 0, 320, 2000)
        list.binding.recyclerView.getChildAt(1).performClick()
        assertEquals(103, next(list)!!.getIntExtra("extra_product_id", 0))
    }

    @Test fun emptySearchShowsEmptyText() {
        val list = start<ProductListActivity>("extra_query" to "nothing-like-this")
        waitFor { !list.loading }
        assertEquals(View.VISIBLE, list.binding.emptyText.visibility)
        assertEquals("暂无商品", list.binding.emptyText.text.toString())
    }

    @Test fun homeAndListShowErrorsWhenServerFails() {
        // offline is set after the @Before reset, so both loads in this test fail.
        ShopStubServer.startOnce().offline = true
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentByTag("HOME") as HomeFragment
        waitFor { !home.binding.swipeRefresh.isRefreshing }
        assertEquals("商品加载失败，请下拉重试", home.binding.statusText.text.toString())
        val list = start<ProductListActivity>("extra_category_id" to 589)
        waitFor { !list.loading }
        assertEquals("加载失败，请下拉重试", list.binding.emptyText.text.toString())
    }

    @Test fun scrollNearTheEndLoadsTheNextPage() {
        val list = start<ProductListActivity>("extra_category_id" to 589)
        waitFor { !list.loading }
        assertEquals(5, list.products.size)
        // hasMore is forced on so the scroll has a next page to ask for, even though the first
        // page held only 5 products.
        list.hasMore = true // as after a full page of 30
        list.binding.recyclerView.measure(0, 0); list.binding.recyclerView.layout(0, 0, 320, 2000)
        // A 10-pixel downward scroll on the laid-out list is passed straight to the listener
        // instead of performing a real scroll.
        ScrollListener(0, list).onScrolled(list.binding.recyclerView, 0, 10)
        waitFor { !list.loading }
        // page 2 is empty: nothing appended, no further page
        assertEquals(3, list.page)
        assertEquals(5, list.products.size)
        assertEquals(false, list.hasMore)
    }
}
