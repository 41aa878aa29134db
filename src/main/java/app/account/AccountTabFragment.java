package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the account tab (CheckoutFragment): the view callbacks without the saved state, and each resume
 * followed by loadAccountStatus.
 */
public abstract class AccountTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view);
    }

    public abstract void onViewCreated(View view);

    @Override
    public void onResume() {
        super.onResume();
        loadAccountStatus();
    }

    public abstract void loadAccountStatus();

    /** AccountMenuClickListener's name for requireContext(). */
    public final Context H() {
        return requireContext();
    }

    /** AccountMenuClickListener's name for startActivity(Intent). */
    public final void M(Intent intent) {
        startActivity(intent);
    }
}
