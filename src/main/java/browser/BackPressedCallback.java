package browser;

import androidx.activity.ComponentActivity;

/**
 * The web screen's name for {@link app.ui.BackPressedCallback}.
 */
public final class BackPressedCallback extends app.ui.BackPressedCallback {
    public BackPressedCallback(ComponentActivity activity, int kind) {
        super(activity, kind);
    }
}
