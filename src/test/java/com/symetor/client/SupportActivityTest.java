/*
 * Drives the support chat under Robolectric in two places: SupportActivity started with the extras
 * and flags the support tab uses, and WebViewActivity's support menu item. The first test follows
 * one instance through its generated HTML page, the style script run once the page finishes, and
 * the open-check run when the same intent arrives again. It ends with back handing over to
 * MainActivity. The second test answers the page's open-widget script by hand, walking the retry
 * loop to its failure toast and then to a success.
 */
package com.symetor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The support chat screen, started as the support tab starts it, and the support chat opened from a page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SupportActivityTest {

    @Test
    public void supportPageLoadsIsReusedAndStaysWarmBehind() {
        // FLAG_ACTIVITY_SINGLE_TOP with REORDER_TO_FRONT routes a repeated start to the running
        // instance, which controller.newIntent below reproduces.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SupportActivity.class)
                .putExtra("extra_title", "在线客服").putExtra("extra_url", "https://shop.example/")
                .putExtra("extra_open_support", true).putExtra("extra_support_mode", true)
                .putExtra("extra_support_reuse", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class, intent).setup();
        SupportActivity a = controller.get();
        WebView web = a.binding.webView;
        ShadowWebView shadow = shadowOf(web);
        // The chat page is HTML loaded with loadDataWithBaseURL under the shop URL, so the last
        // such call carries the page.
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertEquals("https://shop.example/", page.baseUrl);
        assertTrue(page.data.contains("widget.js?id=YOUR_CHATWAY_WIDGET_ID"));
        assertTrue(page.data.contains("padding: 0 24px 0px 24px;"));
        assertTrue(page.data.contains(a.getString(R.string.support_opening)));
        assertEquals(a.getString(R.string.title_support_screen), a.binding.toolbar.getTitle().toString());

        // Robolectric never finishes loads itself, so the callback is fired by hand; the client
        // then injects the support-mode style script.
        shadow.getWebViewClient().onPageFinished(web, "https://shop.example/");
        assertTrue(shadow.getLastEvaluatedJavascript().contains("dpa-support-mode-style"));

        controller.newIntent(intent);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("isChatwayWidgetOpen"));
        // evaluateJavascript results arrive JSON-encoded, hence the quotes; a reload answer makes
        // the activity load the page again, which records a new call object.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"reload\"");
        assertTrue(shadow.getLastLoadDataWithBaseURL() != page);

        // Back does not finish here: it starts MainActivity with the warm-support flag and this
        // activity stays alive.
        a.getOnBackPressedDispatcher().onBackPressed();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals("com.symetor.client.MainActivity", main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("extra_warm_support_behind", false));
        assertFalse(a.isFinishing());
    }

    @Test
    public void openSupportFromPageRetriesThenReports() {
        WebViewActivity a = WebViewActivityTest.open(WebViewActivityTest.page("https://shop.example/product/1/", false)).get();
        ShadowWebView shadow = shadowOf(a.binding.webView);
        shadowOf(a).clickMenuItem(R.id.menu_support);
        // Each missing answer followed by 900 ms of looper time lets the next attempt run; after
        // the fifth the failure toast appears.
        for (int attempt = 1; attempt <= 5; attempt++) {
            assertTrue(shadow.getLastEvaluatedJavascript().contains("openChatwayWidget"));
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"missing\"");
            WebViewActivityTest.idle(900);
        }
        assertEquals(a.getString(R.string.support_open_failed), ShadowToast.getTextOfLatestToast());

        shadowOf(a).clickMenuItem(R.id.menu_support);
        // A widget-api answer counts as opened and clears the pending open-on-start request.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"widget-api\"");
        assertEquals(a.getString(R.string.support_opened), ShadowToast.getTextOfLatestToast());
        assertFalse(a.openSupportOnStart);
    }
}
