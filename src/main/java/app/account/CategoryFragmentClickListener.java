package app.account;

import android.view.View;

import app.ui.TabDestination;
import com.symetor.client.MainActivity;

/**
 * One listener type serves both header buttons. The kind passed to the constructor picks the
 * action and never changes afterwards.
 */
public final class CategoryFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final CategoryFragment fragment;

    public CategoryFragmentClickListener(CategoryFragment categoryFragment, int i) {
        this.kind = i;
        this.fragment = categoryFragment;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        CategoryFragment categoryFragment = fragment;
        // 0: categories button, otherwise the search button
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryFragment, "this$0");
                MainActivity activity = categoryFragment.getMainActivity();
                // The click does nothing when the fragment has no host activity, or when the host
                // is not a MainActivity.
                if (activity != null) {
                    activity.showTab(TabDestination.CATEGORIES);
                    break;
                }
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryFragment, "this$0");
                MainActivity activity2 = categoryFragment.getMainActivity();
                if (activity2 != null) {
                    activity2.showSearchDialog();
                    break;
                }
                break;
        }
    }
}
