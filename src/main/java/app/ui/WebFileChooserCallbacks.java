/*
 * Bundles three web screen callbacks around one WebViewActivity: the file chooser's activity
 * result, the pull-to-refresh reload, and the scroll check that decides whether a pull may start a
 * refresh.
 */
package app.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.symetor.client.WebViewActivity;


import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class WebFileChooserCallbacks implements ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener {
    public final WebViewActivity activity;

    public WebFileChooserCallbacks(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        WebViewActivity activity = this.activity;
        ValueCallback<Uri[]> valueCallback = activity.fileChooserCallback;
        // The pending callback is cleared before it is delivered, so a repeated or late result
        // finds null and is dropped; each chooser request is answered at most once.
        activity.fileChooserCallback = null;
        if (valueCallback != null) {
            // parseResult yields null on cancellation, which tells WebView that no file was
            // chosen.
            valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
        }
    }

    @Override
    public final void onRefresh() {
        WebViewActivity activity = this.activity;
        activity.binding.webView.reload();
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // Pull-to-refresh starts only when the page is scrolled to its top.
        return activity.binding.webView.getScrollY() > 0;
    }
}
