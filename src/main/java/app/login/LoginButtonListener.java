/*
 * Handles clicks for several login-screen controls from one class, with action picking the branch.
 * 0 submits the form, 1 opens the pending challenge URL, 2 opens my-account/, and any other value
 * opens my-account/lost-password/. Each page branch builds a WebView intent with a localized
 * title, starts it and finishes the login activity. Checked exceptions, such as URISyntaxException
 * from new URI, leave through rethrow without being declared.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.symetor.client.R;
import com.symetor.client.WebViewActivity;
import com.symetor.client.auth.NativeLoginActivity;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

/** Click handler for the login screen's buttons; {@code action} selects what a click does. */
public final class LoginButtonListener implements View.OnClickListener {

    public final int action;
    public final NativeLoginActivity activity;

    public LoginButtonListener(NativeLoginActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            NativeLoginActivity activity = this.activity;
            switch (this.action) {
                case 0:
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    activity.attemptLogin();
                    return;
                case 1:
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    String challengeUrl = activity.pendingChallenge;
                    // With no pending challenge URL, the click does nothing and the login screen
                    // stays open.
                    if (challengeUrl != null) {
                        WebViewActivity.Companion webView = WebViewActivity.Companion;
                        // The challenge URL must be https on the same host and port as the site
                        // base. Otherwise IllegalArgumentException is thrown before any activity
                        // starts.
                        if (!LoginPageParser.isSameOrigin(challengeUrl, "https://shop.example/")) {
                            throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                        String string = activity.getString(R.string.login_challenge_title);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        // The last argument is true here and for my-account/, but false for the
                        // lost-password page.
                        Intent challengeIntent = webView.createIntent(activity, string, challengeUrl, true);
                        activity.startActivity(challengeIntent);
                        // The login screen closes once the web page has been started.
                        activity.finish();
                        return;
                    }
                    return;
                case 2:
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    WebViewActivity.Companion webView2 = WebViewActivity.Companion;
                    String string2 = activity.getString(R.string.login_register_title);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    URI uri = new URI("https://shop.example/");
                    // The base ends in '/', so my-account/ is appended beneath it instead of
                    // replacing a last path segment, and the result stays on the base origin.
                    String registerUrl = uri.resolve("my-account/").toString();
                    Intrinsics.checkNotNullExpressionValue(registerUrl, "toString(...)");
                    Intent registerIntent = webView2.createIntent(activity, string2, registerUrl, true);
                    activity.startActivity(registerIntent);
                    activity.finish();
                    return;
                default:
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    WebViewActivity.Companion webView3 = WebViewActivity.Companion;
                    String string3 = activity.getString(R.string.login_lost_password_title);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    URI uri3 = new URI("https://shop.example/");
                    String lostPasswordUrl = uri3.resolve("my-account/lost-password/").toString();
                    Intrinsics.checkNotNullExpressionValue(lostPasswordUrl, "toString(...)");
                    Intent lostPasswordIntent = webView3.createIntent(activity, string3, lostPasswordUrl, false);
                    activity.startActivity(lostPasswordIntent);
                    activity.finish();
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow casts to an unchecked type parameter, so a checked exception propagates
            // unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
