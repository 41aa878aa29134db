/*
 * Launches MainActivity through the package's launch intent, as the launcher would, and checks the
 * shell around the tab fragments: toolbar and titles, the five tab labels, which fragment is
 * visible, the toolbar menu items, and back handling. launch can add extras to that intent before
 * setup. idle runs the main looper after clicks, so fragment transactions and menu updates have
 * taken effect before the asserts. descendants walks a view tree depth-first to find views inside
 * a dialog. The stub server is reset before each test.
 */
package com.symetor.client

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.account.CartFragment
import app.account.HomeFragment
import app.account.CategoryListFragment
import app.account.AccountFragment
import app.ui.TabDestination
import com.symetor.client.ui.ProductListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import stub.ShopStubServer

/** The app's shell: start through the launcher intent, tabs, options menu and back. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MainActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun startStub() { ShopStubServer.startOnce() }
    }

    @Before fun reset() = ShopStubServer.startOnce().reset()

    private fun launch(extras: Intent.() -> Unit = {}): ActivityController<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The !! fails the test if the package has no launch intent, and the extras block modifies
        // the intent in place.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply(extras)
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

    @Test fun startShowsHomeTab() {
        val activity = launch().get()
        val b = activity.binding
        // The binding's toolbar is the view found by id, and it serves as the support action bar.
        assertEquals(b.toolbar, activity.findViewById(R.id.toolbar))
        assertNotNull(activity.supportActionBar)
        // On the home tab the toolbar title differs from the home tab's own label, as the titles
        // map below also shows.
        assertEquals("商城", b.toolbar.title)
        // The view named searchTab carries the third label in this order.
        assertEquals(listOf("首页", "分类", "客服", "购物车", "我的"),
            listOf(b.homeTab, b.categoriesTab, b.searchTab, b.cartTab, b.accountTab).map { it.text.toString() })
        assertTrue(b.homeTab.isSelected)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("HOME") is HomeFragment)
        // the launch theme's splash background gave way to postSplashScreenTheme's window background
        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true)
        // The resolved windowBackground no longer refers to the splash colour resource.
        assertNotEquals(R.color.splash_background, value.resourceId)
    }

    @Test fun tabsSwitchFragmentsAndSurviveRecreate() {
        val controller = launch()
        val activity = controller.get()
        val b = activity.binding
        // Visits three tabs and ends on home. The searchTab view is not visited.
        val tabs = listOf(
            Triple(b.categoriesTab, "CATEGORIES", CategoryListFragment::class.java),
            Triple(b.cartTab, "CART", CartFragment::class.java),
            Triple(b.accountTab, "ACCOUNT", AccountFragment::class.java),
            Triple(b.homeTab, "HOME", HomeFragment::class.java),
        )
        val titles = mapOf("CATEGORIES" to "分类", "CART" to "购物车", "ACCOUNT" to "我的", "HOME" to "商城")
        for ((tab, tag, type) in tabs) {
            tab.performClick()
            idle()
            val fm = activity.supportFragmentManager
            assertEquals(type, fm.findFragmentByTag(tag)!!.javaClass)
            // After each click exactly one fragment is not hidden, the one for the tab just
            // chosen. The others are hidden rather than removed.
            assertEquals(listOf(tag), fm.fragments.filter { !it.isHidden }.map { it.tag })
            assertTrue(tab.isSelected)
            assertEquals(activity.getColor(0x7f050021), tab.currentTextColor)
            assertEquals(titles[tag], b.toolbar.title.toString())
        }
        // After four tabs, all four fragments remain attached to the fragment manager.
        assertEquals(4, activity.supportFragmentManager.fragments.size)
        b.cartTab.performClick()
        idle()
        // After a recreate the cart tab is restored, with its title and selected state, so the
        // current tab survives the activity being rebuilt.
        val recreated = controller.recreate().get()
        assertEquals(TabDestination.CART, recreated.currentTab)
        assertEquals("购物车", recreated.binding.toolbar.title)
        assertTrue(recreated.binding.cartTab.isSelected)
    }

    @Test fun menuHiddenOnHomeAndSearchOpensDialog() {
        val activity = launch().get()
        val menu = activity.binding.toolbar.menu
        assertFalse(menu.findItem(R.id.action_menu_search).isVisible)
        // On the home tab the search and update items are both hidden.
        assertFalse(menu.findItem(R.id.action_update).isVisible)
        activity.binding.categoriesTab.performClick()
        idle()
        assertTrue(menu.findItem(R.id.action_menu_search).isVisible)
        // On the categories tab both items show.
        assertTrue(menu.findItem(R.id.action_update).isVisible)
        activity.onOptionsItemSelected(menu.findItem(R.id.action_menu_search))
        // Choosing search opens an AlertDialog, and its views are searched for the title text and
        // the input field.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val views = descendants(dialog.window!!.decorView)
        assertTrue(views.any { it is TextView && it.text.toString() == "搜索商品" })
        val input = views.filterIsInstance<EditText>().first()
        // The leading and trailing spaces in the input are trimmed from the extra_query that
        // ProductListActivity receives.
        input.setText("  杯子 ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, started.component!!.className)
        assertEquals("杯子", started.getStringExtra("extra_query"))
    }

    @Test fun backLeavesAppUnlessSupportIsWarmBehind() {
        val plain = launch().get()
        plain.onBackPressedDispatcher.onBackPressed()
        // Without the extra, back finishes the activity.
        assertTrue(plain.isFinishing)
        val warm = launch { putExtra("extra_warm_support_behind", true) }.get()
        warm.onBackPressedDispatcher.onBackPressed()
        // With extra_warm_support_behind set to true, back leaves the activity running.
        assertFalse(warm.isFinishing)
    }
}
