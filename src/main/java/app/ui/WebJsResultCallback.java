/*
 * Receives the results of JavaScript run in the web view and acts on them by action code. Each
 * result arrives JSON-encoded, so surrounding quotes are trimmed before comparing. Code 0 starts
 * the account readiness check. Code 1 applies full-screen chat styling when the page reports
 * healthy, and reloads the support page otherwise. Code 2 counts attempts to open support and
 * retries after a delay. Any other code closes the screen on a logged-out report.
 */
package app.ui;

import com.symetor.client.R;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.symetor.client.WebViewActivity;

import kotlin.text.StringsKt;

import java.util.Objects;

public final class WebJsResultCallback implements ValueCallback {
    public final int action;
    public final WebViewActivity activity;

    public WebJsResultCallback(WebViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object result) {
        WebViewActivity activity = this.activity;
        int action = this.action;
        // The cast expects evaluateJavascript's String result; a null value matches none of the
        // expected strings below.
        String value = (String) result;
        switch (action) {
            case 0:
                // For example, a script returning 'ready' delivers "\"ready\"", which trims to
                // ready.
                Object jsonValue = value != null ? StringsKt.trim(value, '\"') : null;
                // accountCheckRunning keeps a second account check from starting while one runs, even
                // if "ready" is reported repeatedly.
                if (Objects.equals(jsonValue, "ready") && !activity.accountCheckRunning) {
                    activity.accountCheckRunning = true;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> AccountReadyCheckKt.checkAccountReady(activity, c));
                }
                return;
            case 1:
                Object jsonValue2 = value != null ? StringsKt.trim(value, '\"') : null;
                if (Objects.equals(jsonValue2, "healthy")) {
                    activity.binding.errorGroup.setVisibility(View.GONE);
                    // The injected script creates or reuses one style element. It fills it with
                    // rules that hide every other body child and stretch the chat container and
                    // its frames to the full viewport. The null callback drops the script's ok or
                    // error result.
                    activity.binding.webView.evaluateJavascript("(function () {\n  try {\n    var style = document.getElementById('dpa-support-mode-style');\n    if (!style) {\n      style = document.createElement('style');\n      style.id = 'dpa-support-mode-style';\n      document.head.appendChild(style);\n    }\n    style.textContent = `\n      :root {\n        --dpa-support-bottom-gap: 0px;\n      }\n      html, body {\n        margin: 0 !important;\n        padding: 0 !important;\n        width: 100% !important;\n        height: 100% !important;\n        background: #fafafa !important;\n        overflow: hidden !important;\n      }\n      body > *:not(.chatway--container):not(#dpa-support-status) {\n        display: none !important;\n      }\n      #dpa-support-status {\n        z-index: 2147483647 !important;\n      }\n      .chatway--container {\n        position: fixed !important;\n        inset: 0 !important;\n        width: 100vw !important;\n        height: 100vh !important;\n        max-width: none !important;\n        max-height: none !important;\n        padding-bottom: 0 !important;\n        box-sizing: border-box !important;\n        z-index: 2147483000 !important;\n      }\n      .chatway--frame-container {\n        left: 0 !important;\n        right: 0 !important;\n        bottom: 0 !important;\n        width: 100vw !important;\n        height: 100vh !important;\n        max-height: 100vh !important;\n        border-radius: 0 !important;\n      }\n      .chatway--chat--widget--container.chatway--expanded {\n        height: 100vh !important;\n        max-height: 100vh !important;\n      }\n      .chatway--widget-frame {\n        width: 100% !important;\n        height: 100% !important;\n        border-radius: 0 !important;\n      }\n      .chatway--trigger-container {\n        display: none !important;\n      }\n    `;\n    return 'ok';\n  } catch (error) {\n    return 'error';\n  }\n})();", null);
                    return;
                }
                // Any other status, including null, loads the support page again.
                activity.loadSupportPage();
                return;
            case 2:
                String jsonValue3 = value != null ? StringsKt.trim(value, '\"') : null;
                // limitReached starts true and is cleared only while fewer than 5 attempts have
                // been counted.
                boolean limitReached = true;
                if (jsonValue3 != null) {
                    // Any of these four results means support opened: the retry loop ends and the
                    // open-on-start request is cleared.
                    switch (jsonValue3) {
                        case "api":
                        case "clicked":
                        case "widget-api":
                        case "legacy":
                            activity.openSupportOnStart = false;
                            activity.showToast(R.string.support_opened);
                            return;
                    }
                }
                // Each failure counts one attempt. Attempts 1 to 4 retry after 650 ms in support
                // mode or 900 ms otherwise; the fifth reaches the limit branches.
                int attempts = activity.supportAttempts + 1;
                activity.supportAttempts = attempts;
                if (attempts < 5) {
                    limitReached = false;
                }
                if (!limitReached) {
                    long delay = activity.supportMode ? 650L : 900L;
                    activity.binding.webView.postDelayed(new WebViewTask(activity, 0), delay);
                    return;
                } else if (activity.supportMode && !activity.supportPending) {
                    // On reaching the limit in support mode, the counter resets to 0 and the start
                    // URL reloads for a fresh round of five. While supportPending stays set,
                    // reaching the limit again falls through to the failure toast.
                    activity.supportPending = true;
                    activity.supportAttempts = 0;
                    activity.binding.webView.loadUrl(activity.getStartUrl());
                    return;
                } else {
                    activity.openSupportOnStart = false;
                    activity.showToast(R.string.support_open_failed);
                    return;
                }
            default:
                // Only the logged_out status acts: it marks the activity as logged out, shows a
                // toast and finishes the activity. Any other result is ignored.
                if (Objects.equals(value != null ? StringsKt.trim(value, '\"') : null, "logged_out")) {
                    activity.loggedOut = true;
                    activity.showToast(R.string.account_logged_out);
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
