/*
 * Receives activity results for NativeAccountActivity and reloads the account in response. Both
 * kind branches ignore the result code and data and only call loadAccount, so a cancelled child
 * screen also triggers a reload.
 */
package app.account;

import com.symetor.client.ui.NativeAccountActivity;

public final class NativeAccountResultCallback implements androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
    public final int kind;
    public final NativeAccountActivity activity;

    public NativeAccountResultCallback(NativeAccountActivity nativeAccountActivity, int i) {
        this.kind = i;
        this.activity = nativeAccountActivity;
    }

    @Override
    public final void onActivityResult(androidx.activity.result.ActivityResult obj) {
        int i = this.kind;
        NativeAccountActivity nativeAccountActivity = this.activity;
        androidx.activity.result.ActivityResult activityResult = obj;
        switch (i) {
            case 0:
                int i2 = NativeAccountActivity.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeAccountActivity, "this$0");
                // The result must be non-null; a null result throws before any reload happens.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityResult, "it");
                nativeAccountActivity.loadAccount();
                break;
            default:
                int i3 = NativeAccountActivity.DEFAULT_MODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeAccountActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activityResult, "it");
                nativeAccountActivity.loadAccount();
                break;
        }
    }
}
