/*
 * Hosts a single WebView screen that runs in one of three modes chosen by Intent extras: a normal
 * page browser, a restricted security-challenge mode, or a support mode that loads a locally built
 * page embedding a chat widget. onCreate and onNewIntent read the extras into the boolean fields,
 * apply matching WebView settings, and then restore saved state, load the start URL or build the
 * support page. Navigation choices go through the static shouldOverrideUrl, which keeps web links
 * in the WebView and sends other schemes to external apps. The fields are public, and each helper
 * object (clients, listeners, callbacks, WebViewTask) is handed this activity.
 */
package com.symetor.client;

import app.ui.WebViewTask;
import app.ui.BackPressedCallback;
import app.ui.DownloadHandler;
import app.ui.SupportModeState;
import app.ui.WebClient;
import app.ui.WebErrorClickListener;
import app.ui.WebFileChooserCallbacks;
import app.ui.WebJsResultCallback;
import app.ui.WebViewChromeClient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import com.symetor.client.databinding.ActivityBrowserBinding;

import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Launched through Companion.createIntent or an Intent with the extras below; any extra that is
 * absent reads as false.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Keys read in onCreate and onNewIntent. Companion writes only the title, URL and the two
     * account keys, so the support, open-support and logged-out keys stay false unless the caller
     * puts them in.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_OPEN_SUPPORT = "extra_open_support";
    private static final String EXTRA_SUPPORT_MODE = "extra_support_mode";
    private static final String EXTRA_SUPPORT_REUSE = "extra_support_reuse";
    private static final String EXTRA_SECURITY_CHALLENGE = "extra_security_challenge";
    private static final String EXTRA_FINISH_ON_ACCOUNT_READY = "extra_finish_on_account_ready";
    private static final String EXTRA_FINISH_ON_ACCOUNT_LOGGED_OUT = "extra_finish_on_account_logged_out";

    /**
     * Start URL when the Intent carries none, the only host a security challenge may navigate to,
     * and the base and history URL of the generated support page.
     */
    private static final String BASE_URL = "https://shop.example/";

    /**
     * Static instance, so callers write WebViewActivity.Companion.createIntent(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Plain page: no finish-on-ready and no challenge restrictions.
         */
        public final Intent createIntent(Context context, String title, String url) {
            return createIntent(context, title, url, false);
        }

        // The account pages (challenge, registration) close once the account is ready and run hardened.
        public final Intent createIntent(Context context, String title, String url, boolean finishOnAccountReady) {
            // Both account extras get the same value, so true also gives FLAG_SECURE, the hidden
            // browser button and the restricted settings applied in onCreate.
            return new Intent(context, WebViewActivity.class)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_FINISH_ON_ACCOUNT_READY, finishOnAccountReady)
                    .putExtra(EXTRA_SECURITY_CHALLENGE, finishOnAccountReady);
        }
    }

    /**
     * Assigned in onCreate. Every view access, including the one in the static shouldOverrideUrl,
     * goes through it, so none of them may run before onCreate.
     */
    public ActivityBrowserBinding binding;

    /**
     * True when the screen shows the generated support page. It turns off pull-to-refresh, the
     * menu, new windows and saved-state restore.
     */
    public boolean supportMode;
    /**
     * When set together with supportMode, a new Intent probes the live widget instead of reloading
     * it, and onStop and onStart toggle SupportModeState.busy.
     */
    public boolean supportReuse;
    /**
     * Cleared along with supportAttempts and accountCheckRunning on each new Intent, and also
     * before a support open from the menu.
     */
    public boolean supportPending;
    public boolean accountCheckRunning;
    /**
     * Never true in support mode, because the extra is masked with !supportMode in both onCreate
     * and onNewIntent. The support menu item sets it directly.
     */
    public boolean openSupportOnStart;
    /**
     * When true, adds FLAG_SECURE, hides the browser button, skips saved state and limits
     * navigation to BASE_URL's host in shouldOverrideUrl.
     */
    public boolean securityChallenge;
    public boolean loggedOut;
    public boolean finishOnAccountReady;
    public boolean finishOnAccountLoggedOut;
    public boolean accountReady;
    /**
     * Reset to zero on each new Intent and on each support request from the menu.
     */
    public int supportAttempts;
    /**
     * Pending file request from the page. If it is still set, onDestroy completes it with null so
     * the request does not stay open.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started; registering later, for example in a click handler, throws.
     */
    public final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new WebFileChooserCallbacks(this)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before anything below, because every view and the WebView are
        // reached through it.
        binding = ActivityBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Mode flags are read first because the title, buttons, refresh and WebView settings below
        // all depend on them.
        supportMode = getIntent().getBooleanExtra(EXTRA_SUPPORT_MODE, false);
        supportReuse = getIntent().getBooleanExtra(EXTRA_SUPPORT_REUSE, false);
        securityChallenge = getIntent().getBooleanExtra(EXTRA_SECURITY_CHALLENGE, false);
        if (securityChallenge) {
            // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while
            // the challenge is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Example: open-support set together with support-mode gives true && !true, which is
        // false, so a support page never reopens support.
        openSupportOnStart = getIntent().getBooleanExtra(EXTRA_OPEN_SUPPORT, false) && !supportMode;
        finishOnAccountReady = getIntent().getBooleanExtra(EXTRA_FINISH_ON_ACCOUNT_READY, false);
        finishOnAccountLoggedOut = getIntent().getBooleanExtra(
                EXTRA_FINISH_ON_ACCOUNT_LOGGED_OUT,
                false
        );

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The Up arrow is routed to the back dispatcher in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar titleBar = getSupportActionBar();
        if (titleBar != null) {
            titleBar.setDisplayShowTitleEnabled(true);
        }
        // Through the activity title: onPostCreate would put the activity label over a title set on the toolbar.
        setTitle(supportMode ? getString(R.string.title_support_screen) : getPageTitle());
        // Removes any subtitle the layout may carry.
        binding.toolbar.setSubtitle(null);

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this, 1));

        // Both buttons share WebErrorClickListener and are told apart by its second argument.
        binding.primaryButton.setOnClickListener(new WebErrorClickListener(this, 0));
        binding.browserButton.setOnClickListener(new WebErrorClickListener(this, 1));

        // The open-in-browser button is hidden during a challenge; onNewIntent switches it again.
        binding.browserButton.setVisibility(securityChallenge ? View.GONE : View.VISIBLE);
        // Pull-to-refresh is off on the support page; onNewIntent sets it again for the new mode.
        binding.swipeRefresh.setEnabled(!supportMode);
        binding.swipeRefresh.setOnRefreshListener(new WebFileChooserCallbacks(this));
        // Another WebFileChooserCallbacks instance serves as the refresh listener and as the
        // child-scroll check.
        binding.swipeRefresh.setOnChildScrollUpCallback(new WebFileChooserCallbacks(this));
        binding.swipeRefresh.setColorSchemeResources(R.color.progress, R.color.refresh_end);

        // The setting is static, so remote debugging of page contents is turned off for every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting, so it names binding.webView;
        // first-party acceptance on the CookieManager applies to the whole process.
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true);

        WebSettings settings = binding.webView.getSettings();
        // JavaScript and DOM storage are needed by the support page script and by the injected
        // widget probes.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Challenge pages block every HTTP subresource on an HTTPS page. Other pages use
        // compatibility mode, which lets some passive mixed content such as images load.
        settings.setMixedContentMode(securityChallenge
                ? WebSettings.MIXED_CONTENT_NEVER_ALLOW
                : WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Media may start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // File and content URLs, and saved form data, are refused only in challenge mode.
        settings.setAllowFileAccess(!securityChallenge);
        settings.setAllowContentAccess(!securityChallenge);
        settings.setSaveFormData(!securityChallenge);
        // Appends " PortalClient-Android/0.5.8" to the default agent string, so every request from
        // this WebView carries it.
        settings.setUserAgentString(settings.getUserAgentString() + " PortalClient-Android/0.5.8");
        // New windows are allowed only on normal pages; onNewIntent recomputes both window
        // settings.
        settings.setSupportMultipleWindows(!supportMode && !securityChallenge);
        settings.setJavaScriptCanOpenWindowsAutomatically(!supportMode && !securityChallenge);

        // Clients and the download listener are attached before any load call below, so the first
        // navigation already passes through them.
        binding.webView.setWebViewClient(new WebClient(this, 0));
        binding.webView.setWebChromeClient(new WebViewChromeClient(this));
        binding.webView.setDownloadListener(new DownloadHandler(this));

        // State is restored only in the mode that saved it, since onSaveInstanceState skips
        // support and challenge screens. A recreated challenge therefore reloads its start URL,
        // and a recreated support screen rebuilds its page.
        if (savedInstanceState != null && !supportMode && !securityChallenge) {
            binding.webView.restoreState(savedInstanceState);
        } else if (supportMode) {
            loadSupportPage();
        } else {
            binding.webView.loadUrl(getStartUrl());
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Captured before the flags are overwritten, because the live support page is probed only
        // when both the old and the new Intent ask for reuse.
        boolean wasReusingSupport = supportMode && supportReuse;
        // setIntent makes getPageTitle and getStartUrl read the new extras.
        setIntent(intent);
        supportMode = intent.getBooleanExtra(EXTRA_SUPPORT_MODE, false);
        supportReuse = intent.getBooleanExtra(EXTRA_SUPPORT_REUSE, false);
        securityChallenge = intent.getBooleanExtra(EXTRA_SECURITY_CHALLENGE, false);
        // The existing WebView is reused rather than rebuilt, so the challenge settings from
        // onCreate are applied to it again here.
        if (securityChallenge) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            binding.browserButton.setVisibility(View.GONE);
            WebSettings settings = binding.webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setSupportMultipleWindows(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setSaveFormData(false);
        }
        if (!securityChallenge) {
            // A normal page after a challenge gets back the browser button, file access, windows and
            // form saving that onCreate gives it.
            binding.browserButton.setVisibility(View.VISIBLE);
            WebSettings settings = binding.webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setSupportMultipleWindows(!supportMode);
            settings.setJavaScriptCanOpenWindowsAutomatically(!supportMode);
            settings.setSaveFormData(true);
        }
        openSupportOnStart = intent.getBooleanExtra(EXTRA_OPEN_SUPPORT, false) && !supportMode;
        finishOnAccountReady = intent.getBooleanExtra(EXTRA_FINISH_ON_ACCOUNT_READY, false);
        finishOnAccountLoggedOut = intent.getBooleanExtra(EXTRA_FINISH_ON_ACCOUNT_LOGGED_OUT, false);
        // The menu holds items only outside support and challenge modes.
        invalidateOptionsMenu();
        // Counters and pending flags start over for the new Intent.
        supportAttempts = 0;
        supportPending = false;
        accountCheckRunning = false;
        // Sets the toolbar title directly, since onPostCreate does not run again for a new Intent.
        binding.toolbar.setTitle(supportMode ? getString(R.string.title_support_screen) : getPageTitle());

        // Normal and challenge pages load the new start URL. Support either probes the retained
        // widget or rebuilds the page.
        if (!supportMode) {
            binding.swipeRefresh.setEnabled(true);
            binding.webView.loadUrl(getStartUrl());
        } else if (wasReusingSupport && supportReuse) {
            // evaluateJavascript hands the result as a JSON string, for example "\"healthy\"". It
            // is "healthy" only when a frame exists, the widget reports open and the support
            // page's last state is not 'timeout'. Any exception gives "reload".
            // WebJsResultCallback variant 1 receives the result.
            binding.swipeRefresh.setEnabled(false);
            // Check whether the retained support widget is still usable before reloading it.
            binding.webView.evaluateJavascript(
                    "(function () {\n" +
                            "  try {\n" +
                            "    var frame = document.querySelector('.chatway--widget-frame, .chatway--frame-container iframe, iframe');\n" +
                            "    var open = !!(\n" +
                            "      window.$chatway &&\n" +
                            "      typeof window.$chatway.isChatwayWidgetOpen === 'function' &&\n" +
                            "      window.$chatway.isChatwayWidgetOpen()\n" +
                            "    );\n" +
                            "    var timeout = String(window.__dpaLastSupportOpenState || '') === 'timeout';\n" +
                            "    return frame && open && !timeout ? 'healthy' : 'reload';\n" +
                            "  } catch (error) {\n" +
                            "    return 'reload';\n" +
                            "  }\n" +
                            "})();",
                    new WebJsResultCallback(this, 1)
            );
        } else {
            // Without reuse on both sides, the support page is rebuilt from scratch.
            binding.swipeRefresh.setEnabled(false);
            loadSupportPage();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A reusable support screen coming back to the foreground clears the shared busy flag that
        // onStop set.
        if (supportMode && supportReuse) {
            SupportModeState.busy.set(false);
        }
    }

    @Override
    public final void onStop() {
        // Set only when the activity stops without finishing, so its page stays alive in the
        // background. A finishing activity leaves the flag to onDestroy.
        if (supportMode && supportReuse && !isFinishing()) {
            SupportModeState.busy.set(true);
        }
        super.onStop();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no menu. invalidateOptionsMenu in onNewIntent makes this run again
        // after a mode change.
        if (supportMode || securityChallenge) return false;
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through the dispatcher, so it behaves exactly like system back, including
            // the registered BackPressedCallback.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        if (id == R.id.menu_reload) {
            binding.webView.reload();
            return true;
        }
        if (id == R.id.menu_open_browser) {
            String url = binding.webView.getUrl();
            // Falls back to the start URL when nothing has loaded yet.
            if (url == null) url = getStartUrl();
            startExternalIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        if (id == R.id.menu_support) {
            // Counters are reset before openSupportChat, so a menu request starts a fresh attempt.
            openSupportOnStart = true;
            supportAttempts = 0;
            supportPending = false;
            openSupportChat();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Matches the restore condition in onCreate, so support and challenge pages are never
        // written into the saved Bundle.
        if (!supportMode && !securityChallenge) {
            binding.webView.saveState(outState);
        }
    }

    @Override
    public final void onDestroy() {
        // Clears busy for any support screen, including one whose onStop set it.
        if (supportMode) SupportModeState.busy.set(false);
        // Completing the callback with null ends the page's pending file request as cancelled.
        if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
        WebView webView = binding.webView;
        // Loading is stopped before destroy; binding.webView must not be used after this.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Returns false only for URLs left to the WebView, and true once the URL has been sent to
     * another app, replaced by a fallback or dropped. A URI without a scheme, such as a relative
     * one, returns false. Schemes are lowered with Locale.ROOT, so "HTTP" matches "http"
     * regardless of the device language.
     */
    public static final boolean shouldOverrideUrl(WebViewActivity activity, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        String lowerScheme = scheme.toLowerCase(Locale.ROOT);
        if (activity.securityChallenge) {
            // During a security challenge only HTTPS navigation to the base origin stays in the WebView.
            if (lowerScheme.equals("https")) {
                Uri trusted;
                try {
                    trusted = Uri.parse(BASE_URL);
                } catch (RuntimeException e) {
                    trusted = null;
                }
                if (trusted != null) {
                    int port = uri.getPort() >= 0 ? uri.getPort() : 443;
                    int trustedPort = trusted.getPort() >= 0 ? trusted.getPort() : 443;
                    // The host must match exactly, so a subdomain fails, and a user-info part such
                    // as user@host is refused.
                    if (TextUtils.equals(uri.getScheme(), "https")
                            && TextUtils.equals(uri.getHost(), trusted.getHost())
                            && port == trustedPort
                            && uri.getUserInfo() == null) {
                        return false;
                    }
                }
            }
            // Every other URL during a challenge, including other schemes, returns true without
            // being opened anywhere.
            return true;
        }
        switch (lowerScheme) {
            case "http":
            case "https":
                // Outside a challenge, every HTTP and HTTPS link stays in the WebView.
                return false;
            case "intent":
                Intent intent;
                try {
                    // A malformed intent: URI throws, leaves intent null and ends in the toast.
                    intent = Intent.parseUri(
                            uri.toString(),
                            Intent.URI_INTENT_SCHEME
                    );
                } catch (URISyntaxException | RuntimeException e) {
                    intent = null;
                }
                if (intent != null) {
                    // Adding BROWSABLE and clearing the component and selector limits the launch
                    // to activities that declare the browsable category, instead of a component or
                    // selector named in the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String fallback = intent.getStringExtra("browser_fallback_url");
                    // Only a web page may stand in for the missing app; any other scheme counts as none.
                    if (fallback != null && !URLUtil.isNetworkUrl(fallback)) fallback = null;
                    // Tracks whether startActivity returned normally; a thrown exception, for
                    // example when no app matches, leaves it false.
                    boolean started = false;
                    try {
                        activity.startActivity(intent);
                        started = true;
                    } catch (RuntimeException ignored) {
                    }
                    if (!started) {
                        // A blank fallback such as "  " counts as none, and the toast is shown
                        // instead.
                        if (fallback != null && !fallback.trim().isEmpty()) {
                            activity.binding.webView.loadUrl(fallback);
                        } else {
                            activity.showToast(R.string.notice_cannot_open_link);
                        }
                    }
                } else {
                    activity.showToast(R.string.notice_cannot_open_link);
                }
                // Intent URIs always return true, whether an app was launched, a fallback was
                // loaded or a toast was shown.
                return true;
            // The named schemes fall through to default, so tel:, mailto: and any custom scheme
            // become ACTION_VIEW. startExternalIntent shows a toast when no app takes the link.
            case "tel":
            case "mailto":
            case "sms":
            case "smsto":
            case "geo":
            case "market":
            case "whatsapp":
            case "tg":
            default:
                activity.startExternalIntent(new Intent(Intent.ACTION_VIEW, uri));
                return true;
        }
    }

    /**
     * Catching RuntimeException covers ActivityNotFoundException when no app handles the Intent,
     * as well as SecurityException.
     */
    public final void startExternalIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            showToast(R.string.notice_cannot_open_link);
        }
    }

    /**
     * The page's script reports success only when the current widget iframe has loaded, measures
     * over 40 px each way and reports open on 3 consecutive polls spanning at least 600 ms.
     * Samples at 0, 250 and 500 ms are too short, so the one at 750 ms removes the status overlay.
     * A new iframe or a failed check resets the count.
     */
    public final void loadSupportPage() {
        // Texts are HTML-escaped before they replace the __TITLE__, __OPENING__ and
        // __TIMEOUT_TEXT__ markers in the template.
        String title = TextUtils.htmlEncode(getString(R.string.title_support_screen));
        String opening = TextUtils.htmlEncode(getString(R.string.support_opening));
        String timeout = TextUtils.htmlEncode(getString(R.string.support_timeout));
        // Masking with 0xFFFFFF drops the alpha byte. For example, 0xFF1A2B3C becomes "#1A2B3C", a
        // six-digit CSS colour.
        String background = String.format("#%06X", 0xFFFFFF & getColor(R.color.background));
        String foreground = String.format("#%06X", 0xFFFFFF & getColor(R.color.text));
        String muted = String.format("#%06X", 0xFFFFFF & getColor(R.color.muted));

        // The inline script polls every 250 ms, starting 150 ms after the first of four triggers
        // (inline run, window load, $chatwayOnLoad, chatwayLoaded), and a flag lets it start only
        // once. Bootstrap waits up to 30 s for window.$chatway, a loaded SDK and the widget shell.
        // The open phase then calls openChatwayWidget at most 3 times, at least 1200 ms apart,
        // while the widget reports closed. After 15 s it shows the timeout text. Progress is
        // published in window.__dpaLastSupportOpenState, which the reuse probe in onNewIntent
        // reads.
        String html = """
            <!DOCTYPE html>
            <html lang="zh-Hans">
            <head>
                <meta charset="utf-8" />
                <meta name="viewport" content="width=device-width, initial-scale=1.0, viewport-fit=cover" />
                <title>__TITLE__</title>
                <style>
                    html, body {
                        margin: 0;
                        padding: 0;
                        width: 100%;
                        height: 100%;
                        background: __BACKGROUND__;
                        overflow: hidden;
                        font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", sans-serif;
                    }
                    #dpa-support-status {
                        position: fixed;
                        inset: 0;
                        display: flex;
                        align-items: center;
                        justify-content: center;
                        flex-direction: column;
                        gap: 16px;
                        padding: 0 24px ${SUPPORT_BOTTOM_GAP_CSS}px 24px;
                        box-sizing: border-box;
                        background: __BACKGROUND__;
                        color: __FOREGROUND__;
                        z-index: 2147483647;
                    }
                    #dpa-support-spinner {
                        width: 40px;
                        height: 40px;
                        border-radius: 999px;
                        border: 3px solid rgba(183, 63, 36, 0.18);
                        border-top-color: #b73f24;
                        animation: dpaSupportSpin 0.9s linear infinite;
                    }
                    #dpa-support-copy {
                        font-size: 14px;
                        line-height: 1.4;
                        color: __MUTED__;
                    }
                    @keyframes dpaSupportSpin {
                        to {
                            transform: rotate(360deg);
                        }
                    }
               \s
                    @media (prefers-reduced-motion: reduce) { #dpa-support-spinner { animation: none; } }
                    </style>
                <script>
                    (function () {
                      var supportOpenSucceeded = false;
                      var supportSchedulerStarted = false;
                      var pollDelayMs = 250;
                      var maxBootstrapWaitMs = 30000;
                      var maxOpenPhaseWaitMs = 15000;
                      var maxOpenAttempts = 3;
                      var minOpenIntervalMs = 1200;
                      var lastOpenAttemptAt = 0;
                      var stableOpenSince = 0;
                      var stableOpenSamples = 0;
                      var minStableOpenMs = 600;
                      var minStableOpenSamples = 3;
                      var schedulerStartedAt = Date.now ? Date.now() : new Date().getTime();
                      var openPhaseStartedAt = 0;
                      var activeWidgetFrame = null;
                      var iframeGeneration = 0;
                      var loadedIframeGeneration = 0;
                      window.__dpaSupportOpenAttempts = 0;
                      window.__dpaSupportPolls = 0;
                      window.__dpaSupportStableSamples = 0;
                      window.__dpaSupportOpenedEvents = 0;
                      window.__dpaSupportClosedEvents = 0;
                      window.__dpaSupportIframeLoads = 0;
                      window.__dpaSupportIframeGeneration = 0;
                      window.__dpaSupportLoadedIframeGeneration = 0;
                      window.__dpaLastSupportOpenState = 'init';
                      window.__dpaSupportPhase = 'bootstrap';
                      var debugSupportDiagnostics = false;

                      function dpaSupportLog(code) {
                        try {
                          if (debugSupportDiagnostics && window.console && typeof window.console.info === 'function') {
                            window.console.info('DPA_SUPPORT_' + code);
                          }
                        } catch (error) {}
                      }

                      function hasChatwayShell() {
                        return !!document.querySelector(
                          '.chatway--container, .chatway--frame-container, .chatway--widget-frame, iframe[src*="chatway"]'
                        );
                      }

                      function hasVisibleFrameEvidence() {
                        try {
                          var frame = document.querySelector('iframe.chatway--widget-frame, .chatway--frame-container iframe, iframe[src*="chatway"]');
                          if (!frame) return false;
                          var rect = frame.getBoundingClientRect();
                          return rect.width > 40 && rect.height > 40;
                        } catch (error) {
                          return false;
                        }
                      }

                      function resetStableOpenEvidence() {
                        stableOpenSince = 0;
                        stableOpenSamples = 0;
                        window.__dpaSupportStableSamples = 0;
                      }

                      function trackWidgetFrame() {
                        try {
                          var frame = document.querySelector('iframe.chatway--widget-frame, .chatway--frame-container iframe, iframe[src*="chatway"]');
                          if (!frame || frame === activeWidgetFrame) return;
                          activeWidgetFrame = frame;
                          iframeGeneration += 1;
                          loadedIframeGeneration = 0;
                          window.__dpaSupportIframeGeneration = iframeGeneration;
                          window.__dpaSupportLoadedIframeGeneration = 0;
                          if (!supportOpenSucceeded) resetStableOpenEvidence();
                          frame.addEventListener('load', function () {
                            if (frame !== activeWidgetFrame) return;
                            loadedIframeGeneration = iframeGeneration;
                            window.__dpaSupportLoadedIframeGeneration = loadedIframeGeneration;
                            window.__dpaSupportIframeLoads += 1;
                            if (!supportOpenSucceeded) resetStableOpenEvidence();
                            dpaSupportLog('IFRAME_LOAD');
                          });
                        } catch (error) {}
                      }

                      if (typeof MutationObserver === 'function' && document.documentElement) {
                        new MutationObserver(trackWidgetFrame).observe(document.documentElement, {
                          childList: true,
                          subtree: true
                        });
                      }

                      function isOfficialWidgetOpen() {
                        try {
                          return !!(
                            window.$chatway &&
                            typeof window.$chatway.isChatwayWidgetOpen === 'function' &&
                            window.$chatway.isChatwayWidgetOpen()
                          );
                        } catch (error) {
                          return false;
                        }
                      }

                      function clearStatus() {
                        var status = document.getElementById('dpa-support-status');
                        if (status) {
                          status.remove();
                        }
                      }

                      function markOpened(state) {
                        supportOpenSucceeded = true;
                        window.__dpaLastSupportOpenState = state;
                        dpaSupportLog(state.toUpperCase().replace(/-/g, '_'));
                        clearStatus();
                      }

                      function confirmStableOfficialOpen(now) {
                        trackWidgetFrame();
                        var currentIframeLoaded =
                          iframeGeneration > 0 && loadedIframeGeneration === iframeGeneration;
                        if (!(currentIframeLoaded && hasVisibleFrameEvidence() && isOfficialWidgetOpen())) {
                          resetStableOpenEvidence();
                          return false;
                        }
                        if (stableOpenSince === 0) {
                          stableOpenSince = now;
                          stableOpenSamples = 1;
                        } else {
                          stableOpenSamples += 1;
                        }
                        window.__dpaSupportStableSamples = stableOpenSamples;
                        window.__dpaLastSupportOpenState = 'open-stabilizing';
                        if (
                          stableOpenSamples >= minStableOpenSamples &&
                          now - stableOpenSince >= minStableOpenMs
                        ) {
                          markOpened('opened-official-stable');
                          return true;
                        }
                        return false;
                      }

                      function showTimeoutStatus() {
                        var spinner = document.getElementById('dpa-support-spinner');
                        if (spinner) {
                          spinner.style.display = 'none';
                        }
                        var copy = document.getElementById('dpa-support-copy');
                        if (copy) {
                          copy.textContent = '__TIMEOUT_TEXT__';
                          copy.style.color = '#57534a';
                        }
                      }

                      function requestOpenIfReady() {
                        try {
                          if (supportOpenSucceeded) return true;
                          if (!window.$chatway) {
                            window.__dpaLastSupportOpenState = 'missing-chatway';
                            return false;
                          }
                          if (typeof window.$chatway.isChatwayLoaded === 'function' && !window.$chatway.isChatwayLoaded()) {
                            window.__dpaLastSupportOpenState = 'sdk-not-loaded';
                            return false;
                          }
                          if (!hasChatwayShell()) {
                            window.__dpaLastSupportOpenState = 'waiting-shell';
                            return false;
                          }
                          var now = Date.now ? Date.now() : new Date().getTime();
                          if (openPhaseStartedAt === 0) {
                            openPhaseStartedAt = now;
                            window.__dpaSupportPhase = 'open';
                          }
                          if (confirmStableOfficialOpen(now)) return true;
                          var canAttemptOpen =
                            typeof window.$chatway.openChatwayWidget === 'function' &&
                            window.__dpaSupportOpenAttempts < maxOpenAttempts &&
                            (lastOpenAttemptAt === 0 || now - lastOpenAttemptAt >= minOpenIntervalMs) &&
                            !isOfficialWidgetOpen();
                          if (canAttemptOpen) {
                            window.__dpaSupportOpenAttempts += 1;
                            lastOpenAttemptAt = now;
                            window.$chatway.openChatwayWidget();
                            window.__dpaLastSupportOpenState = 'open-requested';
                            dpaSupportLog('OPEN_REQUESTED');
                          }
                        } catch (error) {
                          window.__dpaLastSupportOpenState = 'error';
                          dpaSupportLog('ERROR');
                        }
                        return false;
                      }

                      function pollSupportReadiness() {
                        if (supportOpenSucceeded) return;
                        window.__dpaSupportPolls += 1;
                        if (requestOpenIfReady()) return;
                        var now = Date.now ? Date.now() : new Date().getTime();
                        var bootstrapExpired =
                          openPhaseStartedAt === 0 && now - schedulerStartedAt >= maxBootstrapWaitMs;
                        var openPhaseExpired =
                          openPhaseStartedAt !== 0 && now - openPhaseStartedAt >= maxOpenPhaseWaitMs;
                        if (bootstrapExpired || openPhaseExpired) {
                          window.__dpaLastSupportOpenState = 'timeout';
                          window.__dpaSupportPhase = 'timeout';
                          dpaSupportLog('TIMEOUT');
                          showTimeoutStatus();
                          return;
                        }
                        setTimeout(pollSupportReadiness, pollDelayMs);
                      }

                      function startSupportScheduler(reason) {
                        dpaSupportLog('SCHEDULER_' + reason);
                        if (supportSchedulerStarted) return;
                        supportSchedulerStarted = true;
                        setTimeout(pollSupportReadiness, 150);
                      }

                      window.$chatwayOnLoad = function () {
                        startSupportScheduler('ONLOAD');
                      };

                      window.addEventListener('load', function () {
                        startSupportScheduler('WINDOW_LOAD');
                      });

                      document.addEventListener('chatwayLoaded', function () {
                        startSupportScheduler('EVENT_LOADED');
                      });

                      startSupportScheduler('INLINE');

                      if (debugSupportDiagnostics) {
                        document.addEventListener('visibilitychange', function () {
                          dpaSupportLog(document.visibilityState === 'visible' ? 'VISIBILITY_VISIBLE' : 'VISIBILITY_HIDDEN');
                        });
                        window.addEventListener('focus', function () { dpaSupportLog('WINDOW_FOCUS'); });
                        window.addEventListener('blur', function () { dpaSupportLog('WINDOW_BLUR'); });
                      }

                      function handleWidgetOpened(event) {
                        var isOpen = false;
                        var detailType = 'MISSING';
                        try {
                          detailType = String(typeof (event && event.detail && event.detail.isOpen)).toUpperCase();
                          isOpen = !!(event && event.detail && event.detail.isOpen);
                        } catch (error) {}
                        window.__dpaSupportOpenedEvents += 1;
                        dpaSupportLog('EVENT_OPENED_' + (isOpen ? 'TRUE' : 'FALSE') + '_TYPE_' + detailType);
                        if (isOpen && hasVisibleFrameEvidence()) {
                          window.__dpaLastSupportOpenState = 'opened-event-signal';
                          dpaSupportLog('EVENT_OPENED_SIGNAL');
                        } else {
                          window.__dpaLastSupportOpenState = 'opened-event-waiting-frame';
                          dpaSupportLog('EVENT_OPENED_WAITING_FRAME');
                        }
                      }

                      window.addEventListener('chatwayWidgetOpened', handleWidgetOpened);
                      document.addEventListener('chatwayWidgetOpened', handleWidgetOpened);

                      function handleWidgetClosed(event) {
                        var isOpen = false;
                        var detailType = 'MISSING';
                        try {
                          detailType = String(typeof (event && event.detail && event.detail.isOpen)).toUpperCase();
                          isOpen = !!(event && event.detail && event.detail.isOpen);
                        } catch (error) {}
                        window.__dpaSupportClosedEvents += 1;
                        dpaSupportLog('EVENT_CLOSED_' + (isOpen ? 'TRUE' : 'FALSE') + '_TYPE_' + detailType);
                      }

                      window.addEventListener('chatwayWidgetClosed', handleWidgetClosed);
                      document.addEventListener('chatwayWidgetClosed', handleWidgetClosed);
                    })();
                </script>
                <script
                    id="chatway"
                    defer
                    src="https://cdn.chatway.app/widget.js?id=YOUR_CHATWAY_WIDGET_ID">
                </script>
            </head>
            <body>
                <div id="dpa-support-status">
                    <div id="dpa-support-spinner"></div>
                    <div id="dpa-support-copy">__OPENING__</div>
                </div>
            </body>
            </html>"""
                .replace("__TITLE__", title)
                // The support page keeps no bottom gap.
                .replace("${SUPPORT_BOTTOM_GAP_CSS}", "0")
                .replace("__OPENING__", opening)
                .replace("__TIMEOUT_TEXT__", timeout)
                .replace("__BACKGROUND__", background)
                .replace("__FOREGROUND__", foreground)
                .replace("__MUTED__", muted);

        // With BASE_URL as base and history URL, the page gets that origin, so relative URLs,
        // cookies and storage resolve against it.
        binding.webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "UTF-8", BASE_URL);
    }

    public final void openSupportChat() {
        String currentUrl = binding.webView.getUrl();
        // A null or blank URL means nothing has loaded yet, so the page for the current mode is
        // loaded instead and no open is attempted.
        if (currentUrl == null || currentUrl.trim().isEmpty()) {
            if (supportMode) {
                loadSupportPage();
            } else {
                binding.webView.loadUrl(getStartUrl());
            }
            return;
        }

        // Tries one route after another and returns the first that applies. The routes are
        // 'loading' while the SDK is not ready, then 'widget-api' after hiding the icon and
        // opening the widget, then 'api', then 'legacy', then 'clicked' for the first matching
        // launcher selector. Otherwise it returns 'missing', or 'error' on an exception.
        // WebJsResultCallback variant 2 receives the JSON-quoted result.
        binding.webView.evaluateJavascript(
                "(function () {\n" +
                        "  try {\n" +
                        "    if (window.$chatway) {\n" +
                        "      if (typeof window.$chatway.isChatwayLoaded === 'function' && !window.$chatway.isChatwayLoaded()) {\n" +
                        "        return 'loading';\n" +
                        "      }\n" +
                        "      if (typeof window.$chatway.hideChatwayIcon === 'function') {\n" +
                        "        window.$chatway.hideChatwayIcon();\n" +
                        "      }\n" +
                        "      if (typeof window.$chatway.openChatwayWidget === 'function') {\n" +
                        "        window.$chatway.openChatwayWidget();\n" +
                        "        return 'widget-api';\n" +
                        "      }\n" +
                        "    }\n" +
                        "    if (window.Chatway && typeof window.Chatway.open === 'function') {\n" +
                        "      window.Chatway.open();\n" +
                        "      return 'api';\n" +
                        "    }\n" +
                        "    if (window.$chatway && typeof window.$chatway.open === 'function') {\n" +
                        "      window.$chatway.open();\n" +
                        "      return 'legacy';\n" +
                        "    }\n" +
                        "    var selectors = [\n" +
                        "      '[data-chatway-launcher]',\n" +
                        "      '[data-testid=\"chatway-widget-launcher\"]',\n" +
                        "      '.chatway-widget-launcher',\n" +
                        "      '#chatway-widget-launcher',\n" +
                        "      'button[aria-label*=\"chat\"]',\n" +
                        "      'button[aria-label*=\"Chat\"]'\n" +
                        "    ];\n" +
                        "    for (var i = 0; i < selectors.length; i += 1) {\n" +
                        "      var element = document.querySelector(selectors[i]);\n" +
                        "      if (!element) continue;\n" +
                        "      element.click();\n" +
                        "      return 'clicked';\n" +
                        "    }\n" +
                        "    return 'missing';\n" +
                        "  } catch (error) {\n" +
                        "    return 'error';\n" +
                        "  }\n" +
                        "})();",
                new WebJsResultCallback(this, 2)
        );
    }

    public final void handleAccountPage() {
        // run() is called directly, so WebViewTask variant 2 executes on the calling thread rather
        // than being posted.
        new WebViewTask(this, 2).run();
    }

    public final void handleLoggedOutPage() {
        // Same as handleAccountPage, with variant 3.
        new WebViewTask(this, 3).run();
    }

    public final void openSourceUrlInWebView(Uri uri, boolean loadingIndicator) {
        // The refresh spinner is started only when asked for; this method never stops it.
        if (loadingIndicator) binding.swipeRefresh.setRefreshing(true);
        binding.webView.loadUrl(uri.toString());
    }

    public final String getPageTitle() {
        // Reads the current Intent, which onNewIntent replaces, and falls back to the default
        // title string when the extra is missing.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        return title != null ? title : getString(R.string.default_title);
    }

    public final String getStartUrl() {
        // A missing URL extra falls back to BASE_URL.
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url != null ? url : BASE_URL;
    }

    public final void showToast(int messageRes) {
        // Short toast from a string resource, used for every link that cannot be opened.
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }
}
