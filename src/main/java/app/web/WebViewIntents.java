package app.web;

import android.content.Context;
import android.content.Intent;

import com.symetor.client.WebViewActivity;

/** WebViewActivity intents in the form AccountMenuClickListener calls: the companion passed first. */
public final class WebViewIntents {
    private WebViewIntents() {
    }

    public static Intent createIntent(WebViewActivity.Companion companion, Context context, String title, String url) {
        return companion.createIntent(context, title, url);
    }
}
