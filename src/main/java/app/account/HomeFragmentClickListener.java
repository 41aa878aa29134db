/*
 * Handles the two home screen buttons for HomeFragment, chosen by kind. Kind 0 switches the host
 * MainActivity to the CATEGORIES tab, and any other kind opens its search dialog. When the
 * fragment is not hosted by a MainActivity, getMainActivity returns null and the click does
 * nothing.
 */
package app.account;

import android.view.View;

import app.ui.TabDestination;
import com.symetor.client.MainActivity;

public final class HomeFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public HomeFragmentClickListener(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        HomeFragment homeFragment = fragment;
        // 0: categories button, otherwise the search button
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // getActivity is also null while the fragment is detached, so taps that arrive
                // before attach or after detach are ignored.
                MainActivity activity = homeFragment.getMainActivity();
                if (activity != null) {
                    activity.showTab(TabDestination.CATEGORIES);
                    break;
                }
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                MainActivity activity2 = homeFragment.getMainActivity();
                if (activity2 != null) {
                    activity2.showSearchDialog();
                    break;
                }
                break;
        }
    }
}
