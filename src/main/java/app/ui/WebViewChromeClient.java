/*
 * Connects a WebView's browser events to the hosting activity. Load progress drives the activity's
 * progress bar, and page titles set its toolbar title, or a fixed string in support mode. A
 * new-window request gets a fresh JavaScript-enabled WebView handed back through the request
 * message. A file-input request launches a picker intent, and the page's result callback is parked
 * on the activity's fileChooserCallback field, so at most one request is pending at a time.
 */
package app.ui;

import com.symetor.client.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.symetor.client.WebViewActivity;


import kotlin.text.StringsKt;

public final class WebViewChromeClient extends WebChromeClient {
    /**
     * Activity whose binding views, flags and file-chooser fields every callback below reads or
     * writes.
     */
    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console messages get no handling of their own; the base class decides the return value.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        WebView.WebViewTransport webViewTransport;
        // The message must carry a WebViewTransport; any other payload returns false, which tells
        // the WebView that no window was created.
        Object obj = message.obj;
        if (obj instanceof WebView.WebViewTransport) {
            webViewTransport = (WebView.WebViewTransport) obj;
        } else {
            webViewTransport = null;
        }
        if (webViewTransport == null) {
            return false;
        }
        WebViewActivity webViewActivity = this.activity;
        WebView popupView = new WebView(webViewActivity);
        popupView.getSettings().setJavaScriptEnabled(true);
        // The popup's page loads go through a WebClient built with the value 1, not the default
        // client.
        popupView.setWebViewClient(new WebClient(webViewActivity, 1));
        webViewTransport.setWebView(popupView);
        // sendToTarget must follow setWebView so the requesting WebView receives the filled
        // transport; true then confirms the window exists.
        message.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.binding.progressBar.setProgress(newProgress);
        // Progress 0 and progress 100 both hide the bar.
        View progressBar = webViewActivity.binding.progressBar;
        // Visible only while the page is still loading
        progressBar.setVisibility(1 <= newProgress && newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        WebViewActivity webViewActivity = this.activity;
        // Support mode ignores the page title. Otherwise a null or blank title, such as "  ",
        // falls back to getPageTitle().
        String shownTitle = null;
        if (webViewActivity.supportMode) {
            shownTitle = webViewActivity.getString(R.string.title_support_screen);
        } else {
            if (!(title == null || StringsKt.isBlank(title))) {
                shownTitle = title;
            }
            if (shownTitle == null) {
                shownTitle = webViewActivity.getPageTitle();
            }
        }
        webViewActivity.binding.toolbar.setTitle(shownTitle);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        WebViewActivity webViewActivity = this.activity;
        // No chooser is shown during a security challenge; false tells the WebView that the
        // callback was not taken.
        if (webViewActivity.securityChallenge) {
            return false;
        }
        // An earlier pending chooser is answered with null before it is replaced, so only the
        // newest callback is held.
        ValueCallback previousCallback = webViewActivity.fileChooserCallback;
        if (previousCallback != null) {
            previousCallback.onReceiveValue(null);
        }
        webViewActivity.fileChooserCallback = valueCallback;
        Intent intent;
        try {
            Intent paramsIntent;
            // The intent built from the page's accept types is used when available. Null params or
            // a null intent fall back to picking any openable file of any type.
            if (fileChooserParams != null) {
                paramsIntent = fileChooserParams.createIntent();
            } else {
                paramsIntent = null;
            }
            if (paramsIntent == null) {
                Intent anyFile = new Intent("android.intent.action.GET_CONTENT");
                anyFile.addCategory("android.intent.category.OPENABLE");
                anyFile.setType("*/*");
                intent = anyFile;
            } else {
                intent = paramsIntent;
            }
        } catch (ActivityNotFoundException unused) {
            Intent anyFile = new Intent("android.intent.action.GET_CONTENT");
            anyFile.addCategory("android.intent.category.OPENABLE");
            anyFile.setType("*/*");
            intent = anyFile;
        }
        try {
            // On success the callback stays stored on the activity, and true tells the WebView
            // that a chooser is pending.
            webViewActivity.fileChooserLauncher.launch(intent);
            return true;
        } catch (ActivityNotFoundException unused2) {
            // When no app can take the intent, the stored callback is cleared, a toast is shown
            // and false is returned.
            webViewActivity.fileChooserCallback = null;
            webViewActivity.showToast(R.string.file_chooser_unavailable);
            return false;
        }
    }
}
