/*
 * Five screens share this listener for their close buttons. The action code picks which activity
 * type target is cast to, and each case finishes that activity. Codes outside 0 to 4 do nothing.
 */
package app.account;

import android.view.View;

import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.MembershipActivity;
import com.symetor.client.ui.NativeCheckoutActivity;
import com.symetor.client.ui.PasswordChangeActivity;
import com.symetor.client.ui.ProductListActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ViewClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // target must be the activity type that matches the code, otherwise the cast throws when
        // the button is clicked.
        switch (action) {
            case 0: {
                int initialState;
                initialState = CategoryBrowserActivity.INITIAL_STATE;

                CategoryBrowserActivity categoryBrowserActivity;
                categoryBrowserActivity = (CategoryBrowserActivity) target;

                categoryBrowserActivity.finish();
                break;
            }

            case 1: {
                int initialState;
                initialState = MembershipActivity.INITIAL_STATE;

                MembershipActivity membershipActivity;
                membershipActivity = (MembershipActivity) target;

                membershipActivity.finish();
                break;
            }

            case 2: {

                NativeCheckoutActivity nativeCheckoutActivity;
                nativeCheckoutActivity = (NativeCheckoutActivity) target;

                nativeCheckoutActivity.finish();
                break;
            }

            case 3: {
                int noResult;
                noResult = PasswordChangeActivity.NO_RESULT;

                PasswordChangeActivity passwordChangeActivity;
                passwordChangeActivity = (PasswordChangeActivity) target;

                passwordChangeActivity.finish();
                break;
            }

            case 4: {

                ProductListActivity productListActivity;
                productListActivity = (ProductListActivity) target;

                productListActivity.finish();
                break;
            }
        }
    }
}
