/*
 * Routes the soft keyboard's Done action from a text field to the activity's attemptLogin and
 * reports the event as handled, while any other action returns false so its default handling
 * proceeds.
 */
package app.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.symetor.client.auth.NativeLoginActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Submits the login form when the keyboard's Done action (IME action 6) fires.
 */
public final class ImeSubmitListener implements TextView.OnEditorActionListener {

    public final NativeLoginActivity activity;

    public ImeSubmitListener(NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView $v, int actionId, KeyEvent keyEvent) {
        NativeLoginActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.attemptLogin();
            return true;
        }
        return false;
    }
}
