/*
 * Routes clicks on the main screen's navigation by an action code fixed at construction. Codes 0,
 * 1 and 3 switch to the home, categories and cart tabs, and code 2 opens the support screen. Any
 * other code shows the account tab.
 */
package app.ui;

import com.symetor.client.R;

import android.content.Intent;
import android.view.View;

import com.symetor.client.MainActivity;
import com.symetor.client.SupportActivity;

public final class MainNavClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainNavClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.showTab(TabDestination.HOME);
                return;
            case 1:
                activity.showTab(TabDestination.CATEGORIES);
                return;
            case 2:
                // Clears the warm-support flag and resets the shared busy flag before the support
                // screen is launched.
                activity.warmSupportBehind = false;
                SupportModeState.busy.set(false);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing support activity forward
                // instead of stacking a new one; the open-support, support-mode and reuse extras
                // are all set to true.
                Intent intent = new Intent(activity, SupportActivity.class).putExtra("extra_title", activity.getString(R.string.title_support_screen)).putExtra("extra_url", "https://shop.example/").putExtra("extra_open_support", true).putExtra("extra_support_mode", true).putExtra("extra_support_reuse", true).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                return;
            case 3:
                activity.showTab(TabDestination.CART);
                return;
            default:
                activity.showTab(TabDestination.ACCOUNT);
                return;
        }
    }
}
