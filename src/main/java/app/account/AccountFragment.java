/*
 * Shows the account screen. onCreateView inflates the layout and builds a view binding,
 * onViewCreated wires the login button and four navigation rows to click listeners, and onResume
 * starts a coroutine that loads account status. The binding field is the state these callbacks
 * share: it is set in onCreateView, read through getBinding and cleared in onDestroyView, so any
 * access outside that window throws. The running load is kept in loadJob, so resuming while it is
 * still active does not start a second one.
 */
package app.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import com.symetor.client.data.AccountStatus;
import com.symetor.client.ui.NavigationRow;
import com.google.android.material.button.MaterialButton;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import com.symetor.client.databinding.FragmentAccountBinding;
import com.symetor.client.R;

public final class AccountFragment extends Fragment {
    public FragmentAccountBinding binding;
    public AccountStatus accountStatus;
    public Job loadJob;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // missingId always holds the ID about to be looked up, so the first null lookup leaves it
        // naming that view. For example, a layout without the hint view ends in the exception
        // below naming account_hint.
        int missingId = R.id.account_header;
        if ((TextView) ViewBindings.findChildViewById(view, R.id.account_header) != null) {
            missingId = R.id.account_hint;
            TextView label = (TextView) ViewBindings.findChildViewById(view, R.id.account_hint);
            if (label != null) {
                missingId = R.id.addresses_row;
                NavigationRow row1 = (NavigationRow) ViewBindings.findChildViewById(view, R.id.addresses_row);
                if (row1 != null) {
                    missingId = R.id.login_button;
                    MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, R.id.login_button);
                    if (button != null) {
                        missingId = R.id.membership_row;
                        NavigationRow row3 = (NavigationRow) ViewBindings.findChildViewById(view, R.id.membership_row);
                        if (row3 != null) {
                            missingId = R.id.orders_row;
                            NavigationRow row = (NavigationRow) ViewBindings.findChildViewById(view, R.id.orders_row);
                            if (row != null) {
                                missingId = R.id.profile_row;
                                NavigationRow row2 = (NavigationRow) ViewBindings.findChildViewById(view, R.id.profile_row);
                                if (row2 != null) {
                                    // The root is cast to ScrollView, so the layout's top-level
                                    // view must be one or this throws ClassCastException. The
                                    // header is checked for presence but is not passed to the
                                    // binding.
                                    this.binding = new FragmentAccountBinding((ScrollView) view, label, row1, button, row3, row, row2);
                                    ScrollView rootView = getBinding().root;
                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentAccountBinding binding = getBinding();
        // Each control gets its own AccountMenuClickListener holding this fragment and a distinct
        // code: 4 for login, 0 for orders, 1 for addresses, 2 for profile and 3 for membership.
        binding.loginButton.setOnClickListener(new AccountMenuClickListener(this, 4));
        FragmentAccountBinding binding2 = getBinding();
        binding2.ordersRow.setOnClickListener(new AccountMenuClickListener(this, 0));
        FragmentAccountBinding binding3 = getBinding();
        binding3.addressesRow.setOnClickListener(new AccountMenuClickListener(this, 1));
        FragmentAccountBinding binding4 = getBinding();
        binding4.profileRow.setOnClickListener(new AccountMenuClickListener(this, 2));
        FragmentAccountBinding binding5 = getBinding();
        binding5.membershipRow.setOnClickListener(new AccountMenuClickListener(this, 3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Guarded because getBinding throws IllegalStateException when no binding is set.
        if (this.binding == null) {
            return;
        }
        // Start a new load unless one is still running
        Job activeJob = this.loadJob;
        if (activeJob == null || !activeJob.isActive()) {
            getBinding().loginButton.setEnabled(false);
            // The job runs in the view lifecycle's scope, so it is cancelled when the view is
            // destroyed. A later onResume that finds a finished or cancelled job launches a fresh
            // one.
            this.loadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> AccountStatusLoaderKt.loadAccountStatus(this, c));
        }
    }

    @Override
    public final void onDestroyView() {
        // Dropping the binding releases the view references once the view is gone; the next
        // onCreateView makes a new one.
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * Non-null accessor for binding. It is valid only between onCreateView and onDestroyView and
     * throws IllegalStateException at any other time.
     */
    public final FragmentAccountBinding getBinding() {
        FragmentAccountBinding accountBinding = this.binding;
        if (accountBinding != null) {
            return accountBinding;
        }
        throw new IllegalStateException("Required value was null.".toString());
    }
}
