/*
 * Routes taps on AccountFragment's account menu to other screens, using the kind fixed at
 * construction. Kinds 0 to 2 start NativeAccountActivity with an account_mode extra of ORDERS,
 * ADDRESSES or PROFILE, and kind 3 starts MembershipActivity. Any other kind reads the fragment's
 * accountStatus and starts either native login or a web logout page. Login and logout are started
 * only when the host activity is a MainActivity; with any other host, or none, the tap does
 * nothing.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.symetor.client.MainActivity;
import com.symetor.client.WebViewActivity;
import com.symetor.client.auth.NativeLoginActivity;
import com.symetor.client.data.AccountStatus;
import com.symetor.client.ui.MembershipActivity;
import com.symetor.client.ui.NativeAccountActivity;
import com.symetor.client.R;

/**
 * Account menu actions on AccountFragment. The kind passed to the constructor is fixed for the
 * listener's lifetime.
 */
public final class AccountMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountFragment fragment;

    public AccountMenuClickListener(AccountFragment accountFragment, int i) {
        this.kind = i;
        this.fragment = accountFragment;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        AccountFragment accountFragment = fragment;
        // 0-2: account sections, 3: membership, otherwise log out or log in
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                int i2 = NativeAccountActivity.DEFAULT_MODE;
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so a tap after detach fails here instead of starting a screen.
                Context context = accountFragment.requireContext();
                Intent intent = new Intent(context, (Class<?>) NativeAccountActivity.class);
                // Each mode string spells an AccountSection constant name.
                intent.putExtra("account_mode", "ORDERS");
                accountFragment.startActivity(intent);
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                int i3 = NativeAccountActivity.DEFAULT_MODE;
                Context context2 = accountFragment.requireContext();
                Intent intent2 = new Intent(context2, (Class<?>) NativeAccountActivity.class);
                intent2.putExtra("account_mode", "ADDRESSES");
                accountFragment.startActivity(intent2);
                break;
            case 2:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                int i4 = NativeAccountActivity.DEFAULT_MODE;
                Context context3 = accountFragment.requireContext();
                Intent intent3 = new Intent(context3, (Class<?>) NativeAccountActivity.class);
                intent3.putExtra("account_mode", "PROFILE");
                accountFragment.startActivity(intent3);
                break;
            case 3:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                // Membership gets no mode extra; the screen is started plain from the fragment's
                // context.
                accountFragment.startActivity(new Intent(accountFragment.requireContext(), (Class<?>) MembershipActivity.class));
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountFragment, "this$0");
                AccountStatus accountStatus = accountFragment.accountStatus;
                // The URL is read once, before the status check, and shared by both branches. A
                // null status gives a null URL.
                String logoutUrl = accountStatus != null ? accountStatus.getLogoutUrl() : null;
                AccountStatus accountStatus2 = accountFragment.accountStatus;
                // Opens native login unless the status says logged in and there is a logout URL
                // that is non-null and not rejected by StringsKt.isBlank. A missing status counts as
                // logged out.
                if (accountStatus2 == null || !accountStatus2.isLoggedIn() || logoutUrl == null || kotlin.text.StringsKt.isBlank(logoutUrl)) {
                    androidx.fragment.app.FragmentActivity host = accountFragment.getActivity();
                    // A host that is not a MainActivity gives null here, so the inner break is
                    // skipped and control reaches the final break with nothing started.
                    MainActivity mainActivity = host instanceof MainActivity ? (MainActivity) host : null;
                    if (mainActivity != null) {
                        mainActivity.startActivity(new Intent(mainActivity, (Class<?>) NativeLoginActivity.class));
                        break;
                    }
                } else {
                    androidx.fragment.app.FragmentActivity host2 = accountFragment.getActivity();
                    MainActivity mainActivity2 = host2 instanceof MainActivity ? (MainActivity) host2 : null;
                    if (mainActivity2 != null) {
                        // Example: a logged-in status with a non-blank logout URL opens that URL
                        // in WebViewActivity, titled with the account_logout_title string.
                        Intent logoutIntent = WebViewActivity.Companion.createIntent(mainActivity2, mainActivity2.getString(R.string.account_logout_title), logoutUrl);
                        logoutIntent.putExtra("extra_finish_on_account_logged_out", true);
                        mainActivity2.startActivity(logoutIntent);
                        break;
                    }
                }
                break;
        }
    }
}
