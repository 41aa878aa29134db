/*
 * Extends CompatWrapper for an activity. Applying theme attributes resolves the activity theme
 * through applyActivityTheme, then hooks the splash listener onto the decor view.
 */
package app.splash;

import app.compat.CompatWrapper;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;

public final class SplashScreenController extends CompatWrapper {
    public final SplashHierarchyListener listener;

    public SplashScreenController(Activity activity) {
        super(activity);
        // One listener per controller; it detaches itself after the first splash view, so a later
        // applyThemeAttributes call installs the same instance again.
        this.listener = new SplashHierarchyListener(this, activity);
    }

    @Override
    public final void applyThemeAttributes() {
        Activity activity = (Activity) this.delegate;
        Resources.Theme theme = activity.getTheme();
        applyActivityTheme(theme, new TypedValue());
        ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(this.listener);
    }
}
