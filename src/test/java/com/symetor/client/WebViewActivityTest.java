/*
 * Exercises WebViewActivity under Robolectric, where the WebView loads nothing. Each test fires
 * the WebViewClient and WebChromeClient callbacks a real load would, then reads what the shadow
 * recorded. Static helpers build the activity from the production intent factory, fake a tapped
 * main-frame request and advance the paused main looper. The tests cover loading, the error view
 * and its buttons, link routing by scheme, the locked-down account flow, popups, the file chooser,
 * downloads with cookies, and closing after logout.
 */
package com.symetor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.webkit.WebViewClient;
import androidx.test.core.app.ApplicationProvider;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The in-app browser: under Robolectric the WebView loads nothing, so its client callbacks are called as the WebView would. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebViewActivityTest {

    /**
     * setup() runs the lifecycle up to resumed, so the WebView exists and has been asked to load
     * the start URL before a test reads its shadow.
     */
    static ActivityController<WebViewActivity> open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Goes through the companion factory so the extras match what the app sends; accountFlow true
     * switches on the restricted mode checked in challengeKeepsOnlyTheSiteOriginInside.
     */
    static Intent page(String url, boolean accountFlow) {
        return WebViewActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), "帮助", url, accountFlow);
    }

    /**
     * A main-frame GET with a user gesture, no redirect and no headers, the shape of a tapped
     * link, used both for link routing and for load errors.
     */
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

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void browserLoadsPageShowsErrorRetriesAndGoesBack() {
        WebViewActivity a = open(page("https://shop.example/terms/", false)).get();
        WebView web = a.binding.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://shop.example/terms/", shadow.getLastLoadedUrl());
        assertEquals("帮助", a.binding.toolbar.getTitle().toString());
        // The app token is appended to the default WebView user agent, so only the ending is
        // fixed.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" PortalClient-Android/0.5.8"));

        // Progress 40 is below complete, so the bar stays shown.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(web, "服务条款");
        assertEquals("服务条款", a.binding.toolbar.getTitle().toString());

        // ERROR_HOST_LOOKUP is the case that selects the offline message checked below.
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadow.getWebViewClient().onReceivedError(web, request("https://shop.example/terms/"), offline);
        // the WebView still reports the failed load as finished: the error view stays
        shadow.getWebViewClient().onPageFinished(web, "https://shop.example/terms/");
        assertEquals(View.VISIBLE, a.binding.errorGroup.getVisibility());
        assertEquals(a.getString(R.string.web_offline_message), a.binding.errorText.getText().toString());
        // The primary button retries: it hides the error view and reloads once; the browser button
        // then hands the same URL to an outside activity.
        a.binding.primaryButton.performClick();
        assertEquals(View.GONE, a.binding.errorGroup.getVisibility());
        assertEquals(1, shadow.getReloadInvocations());
        a.binding.browserButton.performClick();
        assertEquals(Uri.parse("https://shop.example/terms/"), shadowOf(a).getNextStartedActivity().getData());
        // The menu reload counts as the second reload.
        shadowOf(a).clickMenuItem(R.id.menu_reload);
        assertEquals(2, shadow.getReloadInvocations());
        // An error followed by a fresh onPageStarted clears the error view, unlike the
        // onPageFinished above.
        shadow.getWebViewClient().onReceivedError(web, request("https://shop.example/terms/"), offline);
        shadow.getWebViewClient().onPageStarted(web, "https://shop.example/terms/", null);
        assertEquals(View.GONE, a.binding.errorGroup.getVisibility());

        // Back walks WebView history while it can go back and finishes the activity only once it
        // cannot.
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
        // In normal mode a plain http link to another host still loads inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, request("http://other.example/page")));

        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // resolves, so the intent's package counts as not installed.
        shadowOf(a.getApplication()).checkActivities(true);
        // The intent URI cannot be launched, so its percent-decoded browser_fallback_url is loaded
        // in the WebView instead.
        assertTrue(client.shouldOverrideUrlLoading(web, request(
                "intent://scan/#Intent;scheme=zxing;package=com.example.none;S.browser_fallback_url=https%3A%2F%2Fshop.example%2Ffallback%2F;end")));
        assertEquals("https://shop.example/fallback/", shadowOf(web).getLastLoadedUrl());
        // Without a fallback the link is still consumed and a cannot-open toast is shown.
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://scan/#Intent;scheme=zxing;end")));
        assertEquals(a.getString(R.string.notice_cannot_open_link), ShadowToast.getTextOfLatestToast());
        // a fallback that is no web page is not loaded
        ShadowToast.reset();
        assertTrue(client.shouldOverrideUrlLoading(web, request(
                "intent://scan/#Intent;scheme=zxing;package=com.example.none;S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dcom.example.none;end")));
        // The market fallback was not loaded: the last loaded URL is still the earlier https
        // fallback.
        assertEquals("https://shop.example/fallback/", shadowOf(web).getLastLoadedUrl());
        assertEquals(a.getString(R.string.notice_cannot_open_link), ShadowToast.getTextOfLatestToast());

        // With checks off the mailto link resolves and leaves the app as a started activity.
        shadowOf(a.getApplication()).checkActivities(false);
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:help@shop.example")));
        assertEquals(Uri.parse("mailto:help@shop.example"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void challengeKeepsOnlyTheSiteOriginInside() {
        WebViewActivity a = open(page("https://shop.example/my-account/", true)).get();
        WebView web = a.binding.webView;
        // The account flow marks the window FLAG_SECURE.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the same https origin stays inside, query included; http, another port and another
        // host are all blocked, and none is handed to an outside app.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://shop.example/my-account/?captcha=1")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://shop.example/my-account/")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://shop.example:8443/")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://evil.example/")));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void popupFileChooserAndDownload() {
        WebViewActivity a = open(page("https://shop.example/", false)).get();
        WebView web = a.binding.webView;
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        // The popup request is answered by handing a new WebView back through the transport in the
        // message.
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, message));
        WebView popup = transport.getWebView();
        // Once the popup starts a page, its URL is loaded in the main WebView after the main
        // looper runs, and the popup is destroyed.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "https://shop.example/guide/", null);
        idle(0);
        assertEquals("https://shop.example/guide/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        // The WebView's own result parser (the Chromium provider, absent under Robolectric) takes the picked Uri.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (p, m, args) -> new Uri[]{((Intent) args[1]).getData()});
        // The installed provider answers every call with a statics proxy, whose result parser
        // returns the result intent's data as the picked file list.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebViewFactoryProvider.class}, (p, m, args) -> statics));
        Uri[][] picked = new Uri[1][];
        // No chooser params are passed, yet the activity still starts a GET_CONTENT intent of its
        // own.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        // The fake provider is cleared so no later test in this JVM sees it.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
        assertEquals(Uri.parse("content://files/1"), picked[0][0]);

        // The site cookie set here must travel with the download request, along with the page's
        // user agent.
        CookieManager.getInstance().setCookie("https://shop.example/", "sid=abc");
        // Arguments are URL, user agent, content disposition, MIME type and length, as the WebView
        // passes them.
        shadowOf(web).getDownloadListener().onDownloadStart("https://shop.example/files/invoice.pdf", "UA/1",
                "attachment; filename=invoice.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "UA/1")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "sid=abc")));
        assertEquals(a.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesOnceTheLogoutPageShowsTheLoginForm() {
        String logoutUrl = "https://shop.example/my-account/customer-logout/?_wpnonce=n1";
        // This intent uses the three-argument factory and asks the activity to finish once the
        // account shows as logged out.
        WebViewActivity a = open(WebViewActivity.Companion.createIntent(ApplicationProvider.getApplicationContext(), "退出登录", logoutUrl)
                .putExtra("extra_finish_on_account_logged_out", true)).get();
        ShadowWebView shadow = shadowOf(a.binding.webView);
        shadow.getWebViewClient().onPageFinished(a.binding.webView, logoutUrl);
        // 250 ms of looper time lets the logged-out probe that follows the finished page run.
        idle(250);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("'logged_out'"));
        ValueCallback<String> probe = shadow.getLastEvaluatedJavascriptCallback();
        // A logged_out answer shows the toast and finishes the activity.
        probe.onReceiveValue("\"logged_out\"");
        assertEquals(a.getString(R.string.account_logged_out), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Once finishing, a later finished load starts no new probe: the last callback is still
        // the same object.
        shadow.getWebViewClient().onPageFinished(a.binding.webView, logoutUrl);
        idle(250);
        assertTrue(shadow.getLastEvaluatedJavascriptCallback() == probe);
    }
}
