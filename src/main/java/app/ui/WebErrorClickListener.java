/*
 * Handles the buttons of the web error view by action code. Code 0 hides the error group and
 * reloads the web view. Any other code opens the current page, or the start URL if there is none,
 * through an external VIEW intent.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.symetor.client.WebViewActivity;


public final class WebErrorClickListener implements View.OnClickListener {
    public final int action;
    public final WebViewActivity activity;

    public WebErrorClickListener(WebViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.binding.errorGroup.setVisibility(View.GONE);
                activity.binding.webView.reload();
                return;
            default:
                String fallbackUrl;
                String url = activity.binding.webView.getUrl();
                // getUrl returns null before any page has loaded, and the start URL is used in
                // that case.
                if (url != null) {
                    fallbackUrl = url;
                } else {
                    fallbackUrl = activity.getStartUrl();
                }
                activity.startExternalIntent(new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl)));
                return;
        }
    }
}
