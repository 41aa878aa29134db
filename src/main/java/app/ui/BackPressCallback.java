package app.ui;

import androidx.activity.ComponentActivity;

/**
 * The main screen's name for {@link BackPressedCallback}.
 */
public final class BackPressCallback extends BackPressedCallback {
    public BackPressCallback(ComponentActivity activity, int kind) {
        super(activity, kind);
    }
}
