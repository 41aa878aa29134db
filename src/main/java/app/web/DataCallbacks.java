package app.web;

import android.content.Context;
import android.content.Intent;

/**
 * The type of WebViewActivity.DEFAULT_TIMING (the activity's Companion) under the name
 * ProductActionListener gives it, with createIntent called statically on the companion.
 */
public interface DataCallbacks {
    Intent createIntent(Context context, String title, String url);

    // ProductActionListener's name for companion.createIntent(context, title, url)
    static Intent createIntent(DataCallbacks companion, Context context, String title, String url) {
        return companion.createIntent(context, title, url);
    }
}
