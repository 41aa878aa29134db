package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.client.R;

import N0.CheckoutStepFragment;

/** View binding of layout activity_browser (WebViewActivity); the views are declared in WebViewBinding. */
public final class ActivityBrowserBinding extends CheckoutStepFragment {

    private ActivityBrowserBinding(LinearLayout rootView) {
        super(rootView);
    }

    public static ActivityBrowserBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_browser, null, false));
    }

    public static ActivityBrowserBinding bind(View view) {
        return new ActivityBrowserBinding((LinearLayout) view);
    }
}
