package N0;

import android.widget.LinearLayout;

import databinding.WebViewBinding;

/**
 * WebViewActivity's binding (layout activity_browser) under the name AccountRedirectTask and
 * WebViewChromeClient give it.
 */
public abstract class CheckoutStepFragment extends WebViewBinding {
    protected CheckoutStepFragment(LinearLayout rootView) {
        super(rootView);
    }
}
