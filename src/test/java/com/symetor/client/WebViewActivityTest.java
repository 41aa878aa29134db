package com.symetor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.test.core.app.ApplicationProvider;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser: under Robolectric the WebView loads nothing, so its client callbacks are called as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static ActivityController<WebViewActivity> open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static Intent page(String url, boolean accountFlow) {
        return WebViewActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), "商城", url, accountFlow);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void browserLoadsPageShowsErrorRetriesAndGoesBack() {
        WebViewActivity a = open(page("https://shop.example/terms/", false)).get();
        WebView web = a.binding.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://shop.example/terms/", shadow.getLastLoadedUrl());
        assertEquals("商城", a.binding.toolbar.getTitle().toString());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" PortalClient-Android/0.5.8"));

        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "服务条款");
        assertEquals("服务条款", a.binding.toolbar.getTitle().toString());

        shadow.getWebViewClient().onReceivedError(web, request("https://shop.example/terms/"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, a.binding.errorGroup.getVisibility());
        assertEquals(a.getString(R.string.web_offline_message), a.binding.errorText.getText().toString());
        a.binding.primaryButton.performClick();
        assertEquals(View.GONE, a.binding.errorGroup.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());
        a.binding.browserButton.performClick();
        assertEquals(Uri.parse("https://shop.example/terms/"), shadowOf(a).getNextStartedActivity().getData());
        shadowOf(a).clickMenuItem(R.id.menu_reload);
        assertEquals(2, shadow.getReloadInvocations());

        shadow.setCanGoBack(true);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksStayOrLeaveByScheme() {
        WebViewActivity a = open(page("https://shop.example/", false)).get();
        WebView web = a.binding.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("http://other.example/page")));

        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request(
                "intent://scan/#Intent;scheme=zxing;package=com.example.none;S.browser_fallback_url=https%3A%2F%2Fshop.example%2Ffallback%2F;end")));
        assertEquals("https://shop.example/fallback/", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://scan/#Intent;scheme=zxing;end")));
        assertEquals(a.getString(R.string.notice_cannot_open_link), ShadowToast.getTextOfLatestToast());

        shadowOf(a.getApplication()).checkActivities(false);
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:help@shop.example")));
        assertEquals(Uri.parse("mailto:help@shop.example"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void challengeKeepsOnlyTheSiteOriginInside() {
        WebViewActivity a = open(page("https://shop.example/my-account/", true)).get();
        WebView web = a.binding.webView;
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://shop.example/my-account/?captcha=1")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://shop.example/my-account/")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://shop.example:8443/")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://evil.example/")));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
