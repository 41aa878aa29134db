/*
 * Wraps three NativeAccountActivity actions in a no-argument Kotlin function, chosen by kind. The
 * first two move the activity's state counter down or up by one and reload the account. The third
 * launches the password change screen through saveResult, but only when the activity is neither
 * loading nor saving. Every branch returns kotlin.Unit.INSTANCE.
 */
package app.account;

import android.content.Intent;

import com.symetor.client.ui.NativeAccountActivity;
import com.symetor.client.ui.PasswordChangeActivity;

public final class AccountAction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final NativeAccountActivity activity;

    public AccountAction(NativeAccountActivity nativeAccountActivity, int i) {
        super(0);
        this.kind = i;
        this.activity = nativeAccountActivity;
    }

    @Override
    public final Object invoke() {
        // 0: previous page, 1: next page, otherwise open the password change screen
        switch (this.kind) {
            case 0:
                NativeAccountActivity nativeAccountActivity = this.activity;
                // The counter changes before loadAccount is called, so the reload reads the new
                // state value.
                nativeAccountActivity.state--;
                nativeAccountActivity.loadAccount();
                return kotlin.Unit.INSTANCE;
            case 1:
                NativeAccountActivity nativeAccountActivity2 = this.activity;
                nativeAccountActivity2.state++;
                nativeAccountActivity2.loadAccount();
                return kotlin.Unit.INSTANCE;
            default:
                NativeAccountActivity nativeAccountActivity3 = this.activity;
                // While a load or save is in flight the tap is dropped and nothing is launched.
                if (!nativeAccountActivity3.loading && !nativeAccountActivity3.saving) {
                    Intent intent = new Intent(nativeAccountActivity3, (Class<?>) PasswordChangeActivity.class);
                    nativeAccountActivity3.saveResult.launch(intent);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
