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

import com.symetor.client.databinding.ActivityBrowserBinding;

import kotlin.text.StringsKt;

public final class WebViewChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        WebView.WebViewTransport webViewTransport;
        Object obj = message.obj;
        if (obj instanceof WebView.WebViewTransport) {
            webViewTransport = (WebView.WebViewTransport) obj;
        } else {
            webViewTransport = null;
        }
        // Without a WebViewTransport there is nowhere to hand a new view, so the popup is refused.
        if (webViewTransport == null) {
            return false;
        }
        WebViewActivity webViewActivity2 = this.activity;
        // The popup gets its own WebView with JavaScript on and a WebClient in mode 1.
        // sendToTarget hands it back to the requesting WebView.
        WebView webView2 = new WebView(webViewActivity2);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.setWebViewClient(new WebClient(webViewActivity2, 1));
        webViewTransport.setWebView(webView2);
        message.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        WebViewActivity webViewActivity = this.activity;
        ActivityBrowserBinding binding = webViewActivity.binding;
        binding.progressBar.setProgress(i);
        ActivityBrowserBinding binding2 = webViewActivity.binding;
        // Progress 0 and progress 100 both hide the bar.
        View progressBar = binding2.progressBar;
        // Visible only while the page is still loading
        progressBar.setVisibility(1 <= i && i < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView webView, String str) {
        WebViewActivity webViewActivity = this.activity;
        ActivityBrowserBinding binding = webViewActivity.binding;
        String str2 = null;
        // Support mode always shows a fixed string. Otherwise the page title is used unless it is
        // null or blank, falling back to getPageTitle.
        if (webViewActivity.supportMode) {
            str2 = webViewActivity.getString(R.string.title_support_screen);
        } else {
            if (!(str == null || StringsKt.isBlank(str))) {
                str2 = str;
            }
            if (str2 == null) {
                str2 = webViewActivity.getPageTitle();
            }
        }
        binding.toolbar.setTitle(str2);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        WebViewActivity webViewActivity2 = this.activity;
        // During a security challenge uploads are refused and no callback is stored.
        if (webViewActivity2.securityChallenge) {
            return false;
        }
        ValueCallback valueCallback2 = webViewActivity2.fileChooserCallback;
        // Answers any earlier chooser request with null before replacing it, so that request does
        // not stay pending.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        webViewActivity2.fileChooserCallback = valueCallback;
        Intent intent;
        try {
            Intent paramsIntent;
            if (fileChooserParams != null) {
                paramsIntent = fileChooserParams.createIntent();
            } else {
                paramsIntent = null;
            }
            // Without a usable intent from the params, this falls back to picking any openable
            // file of any type.
            if (paramsIntent == null) {
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("*/*");
                intent = intent2;
            } else {
                intent = paramsIntent;
            }
        } catch (ActivityNotFoundException unused) {
            Intent intent3 = new Intent("android.intent.action.GET_CONTENT");
            intent3.addCategory("android.intent.category.OPENABLE");
            intent3.setType("*/*");
            intent = intent3;
        }
        try {
            webViewActivity2.fileChooserLauncher.launch(intent);
            return true;
        } catch (ActivityNotFoundException unused2) {
            // If no picker app exists, the stored callback is dropped and a toast is shown.
            webViewActivity2.fileChooserCallback = null;
            webViewActivity2.showToast(R.string.file_chooser_unavailable);
            return false;
        }
    }
}
