/*
 * When the dialog button is pressed, starts the native login screen, reports -1
 * (Activity.RESULT_OK) as the result of the held password change activity, and finishes it.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.symetor.client.auth.NativeLoginActivity;
import com.symetor.client.ui.PasswordChangeActivity;

/**
 * Dialog listener that opens the login screen and finishes the password change activity.
 */
public final class LoginRedirectListener implements DialogInterface.OnClickListener {

    public final PasswordChangeActivity activity;

    public LoginRedirectListener(PasswordChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int m = PasswordChangeActivity.NO_RESULT;
        PasswordChangeActivity activity = this.activity;
        activity.startActivity(new Intent(activity, NativeLoginActivity.class));
        // The result must be set before finish, or it is not delivered to the activity that
        // launched this one.
        activity.setResult(-1);
        activity.finish();
    }
}
