/*
 * Runs one fixed action on a WebViewActivity, chosen by mode when the task is built. The script
 * modes act only when the WebView's current URL starts with the account path resolved against the
 * shop's base URI. In that case they run a DOM-checking script, and its string result goes to a
 * WebJsResultCallback built with code 0 or 3. A URISyntaxException from the constant URI is
 * rethrown unwrapped.
 */
package app.ui;

import kotlin.text.StringsKt;

import com.symetor.client.WebViewActivity;

import java.net.URI;
import java.net.URISyntaxException;


/**
 * Runs one WebViewActivity action chosen by mode. Modes 0 and 1 both open the support chat
 * again. Mode 2 and every other value probe the account page with a script.
 */
public final class WebViewTask implements Runnable {
    /**
     * Fixed at construction, so each task instance always performs the same branch however often
     * it runs.
     */
    public final int mode;
    public final WebViewActivity activity;

    public WebViewTask(WebViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only the URI constructor in the script branches can throw the caught exception.
        try {
            WebViewActivity webViewActivity = this.activity;
            switch (this.mode) {
                case 0:
                    webViewActivity.openSupportChat();
                    return;
                case 1:
                    webViewActivity.openSupportChat();
                    return;
                case 2: {
                    // Asks the account page whether it shows a signed-in session
                    // getUrl is null before any page has loaded, and then no script runs.
                    String url = webViewActivity.binding.webView.getUrl();
                    if (url != null) {
                        String accountUrl;
                        if (webViewActivity.securityChallenge) {
                            accountUrl = new URI("https://shop.example/").resolve("my-account/").toString();
                        } else {
                            accountUrl = new URI("https://shop.example/").resolve("my-account/").toString();
                        }
                        // Prefix match is case-sensitive. A URL that adds a query or subpage to
                        // the account URL still matches; one differing only in letter case does
                        // not.
                        if (StringsKt.startsWith(url, accountUrl, false)) {
                            // The script yields 'ready' only with account navigation or content
                            // present, at least one logout link, every logout link on the page's
                            // own origin, and no login or register form. For example, one
                            // off-origin logout link makes it 'pending'.
                            WebJsResultCallback callback = new WebJsResultCallback(webViewActivity, 0);
                            webViewActivity.binding.webView.evaluateJavascript("(function () {\n  var hasLoginForm = !!document.querySelector(\n    'form.woocommerce-form-login, .woocommerce-form-login__submit, input[name=\"login\"], .woocommerce-form-register'\n  );\n  var hasAccountReady = !!document.querySelector(\n    '.woocommerce-MyAccount-navigation, .woocommerce-MyAccount-content'\n  );\n  var logoutLinks = Array.prototype.slice.call(\n    document.querySelectorAll('a[href*=\"customer-logout\"]')\n  );\n  var trustedLogout = logoutLinks.length > 0 && logoutLinks.every(function (link) {\n    try { return new URL(link.href, location.href).origin === location.origin; }\n    catch (error) { return false; }\n  });\n  return hasAccountReady && trustedLogout && !hasLoginForm ? 'ready' : 'pending';\n})();",
                                    callback);
                        }
                    }
                    return;
                }
                default: {
                    // Asks the account page whether it shows the login form instead of the account
                    String url = webViewActivity.binding.webView.getUrl();
                    if (url != null) {
                        String accountUrl = new URI("https://shop.example/").resolve("my-account/").toString();
                        if (StringsKt.startsWith(url, accountUrl, false)) {
                            // The script yields 'logged_out' only when a login or register form is
                            // present and none of the account markers, logout links included, are
                            // found; anything else is 'pending'.
                            WebJsResultCallback callback = new WebJsResultCallback(webViewActivity, 3);
                            webViewActivity.binding.webView.evaluateJavascript("(function () {\n  var hasLoginForm = !!document.querySelector(\n    'form.woocommerce-form-login, .woocommerce-form-login__submit, input[name=\"login\"], .woocommerce-form-register'\n  );\n  var hasAccountReady = !!document.querySelector(\n    '.woocommerce-MyAccount-navigation, a[href*=\"customer-logout\"], .nm-logout-button, .woocommerce-MyAccount-content'\n  );\n  return hasLoginForm && !hasAccountReady ? 'logged_out' : 'pending';\n})();",
                                    callback);
                        }
                    }
                    return;
                }
            }
        } catch (URISyntaxException e) {
            // rethrow always throws, so this outer throw is never reached; the checked exception
            // leaves run as is, although Runnable.run declares none.
            throw WebViewTask.<RuntimeException>rethrow(e);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // exception object is thrown.
        throw (T) thrown;
    }
}
