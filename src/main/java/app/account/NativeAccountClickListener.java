/*
 * Handles clicks on NativeAccountActivity controls, chosen by kind. Kind 0 finishes the activity,
 * and kind 1 launches NativeLoginActivity through the activity's editResult launcher. Any other
 * kind calls loadAccount directly. The clicked view is never read.
 */
package app.account;

import android.content.Intent;
import android.view.View;

import com.symetor.client.auth.NativeLoginActivity;
import com.symetor.client.ui.NativeAccountActivity;

public final class NativeAccountClickListener implements View.OnClickListener {
    public final int kind;
    public final NativeAccountActivity activity;

    public NativeAccountClickListener(NativeAccountActivity nativeAccountActivity, int i) {
        this.kind = i;
        this.activity = nativeAccountActivity;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        NativeAccountActivity nativeAccountActivity = activity;
        // 0: close, 1: open the login screen, otherwise reload
        switch (i) {
            case 0:
                int i2 = NativeAccountActivity.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeAccountActivity, "this$0");
                nativeAccountActivity.finish();
                break;
            case 1:
                int i3 = NativeAccountActivity.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeAccountActivity, "this$0");
                Intent intent = new Intent(nativeAccountActivity, (Class<?>) NativeLoginActivity.class);
                // Launching through the ActivityResultLauncher delivers the login screen's result
                // to the callback editResult was registered with, instead of dropping it as
                // startActivity would.
                nativeAccountActivity.editResult.launch(intent);
                break;
            default:
                int i4 = NativeAccountActivity.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeAccountActivity, "this$0");
                nativeAccountActivity.loadAccount();
                break;
        }
    }
}
