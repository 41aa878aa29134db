package app.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.symetor.client.WebViewActivity;

import databinding.WebViewBinding;
import refresh.RefreshListener;
import refresh.Task;
import result.ResultCallback;
import result.ResultData;
import timing.TimingConfig;

public final class WebFileChooserCallbacks implements ResultCallback, Task, RefreshListener {
    public final WebViewActivity activity;

    public WebFileChooserCallbacks(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onResult(Object value) {
        ResultData result = (ResultData) value;
        TimingConfig timing = WebViewActivity.DEFAULT_TIMING;
        WebViewActivity activity = this.activity;
        // The callback is taken and the field cleared before delivery, so each chooser result is
        // delivered at most once.
        ValueCallback<Uri[]> valueCallback = activity.fileChooserCallback;
        activity.fileChooserCallback = null;
        if (valueCallback != null) {
            // parseResult gives null when the picker was cancelled, which tells the WebView that
            // no file was chosen.
            valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data));
        }
    }

    @Override
    public final void onRefresh() {
        TimingConfig timing = WebViewActivity.DEFAULT_TIMING;
        WebViewActivity activity = this.activity;
        WebViewBinding binding = activity.binding;
        // Pull-to-refresh reloads whatever page is currently shown.
        binding.webView.reload();
    }
}
