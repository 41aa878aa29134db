package app.ui;

import android.webkit.ValueCallback;

import com.symetor.client.WebViewActivity;

/** The page-script result handler under the name AccountRedirectTask gives it: hands the value to WebJsResultCallback of the same action. */
public final class ScriptResultCallback implements ValueCallback {
    public final WebJsResultCallback callback;

    public ScriptResultCallback(WebViewActivity activity, int action) {
        this.callback = new WebJsResultCallback(activity, action);
    }

    @Override
    public final void onReceiveValue(Object result) {
        callback.onReceiveValue(result);
    }
}
