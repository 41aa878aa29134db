package app.ui;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.symetor.client.WebViewActivity;

/**
 * Back on the main screen (kind 0) and on the web screens (kind 1). A reused support screen stays
 * warm behind the main screen instead of finishing.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final ComponentActivity activity;
    public final int kind;

    public BackPressedCallback(ComponentActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 0:
                // MainActivity keeps its latest intent (setIntent in onNewIntent): a warm support
                // screen behind it must not be revealed, so the task moves back instead.
                if (activity.getIntent().getBooleanExtra("extra_warm_support_behind", false)) {
                    activity.moveTaskToBack(true);
                    return;
                }
                setEnabled(false);
                activity.getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
                return;
            default:
                WebViewActivity web = (WebViewActivity) activity;
                if (!web.supportMode && web.binding.webView.canGoBack()) {
                    web.binding.webView.goBack();
                } else if (web.supportMode && web.supportReuse) {
                    web.startActivity(new Intent().setClassName(web, "com.symetor.client.MainActivity")
                            .putExtra("extra_warm_support_behind", true)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    web.finish();
                }
        }
    }
}
