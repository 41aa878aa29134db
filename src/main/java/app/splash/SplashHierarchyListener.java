/*
 * Watches the activity's decor view for a SplashScreenView being added as a child. When one
 * arrives, it computes the root view's system window insets from an empty builder-made
 * WindowInsets, then removes itself from the decor view, so later child additions no longer reach
 * it. SplashScreenController creates and installs it.
 */
package app.splash;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.window.SplashScreenView;

public final class SplashHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final Activity activity;
    public final SplashScreenController controller;

    public SplashHierarchyListener(SplashScreenController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        // Children that are not a SplashScreenView are ignored, and the listener stays installed.
        if (child instanceof SplashScreenView) {
            SplashScreenView splashView = (SplashScreenView) child;
            WindowInsets builtInsets = new WindowInsets.Builder().build();
            // Passed as the output rectangle of computeSystemWindowInsets, which may overwrite
            // these extreme starting values.
            Rect maxInsets = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            // Probes the root view's system window insets; the result is not used.
            if (builtInsets == splashView.getRootView().computeSystemWindowInsets(builtInsets, maxInsets)) {
                maxInsets.isEmpty();
            }
            ((ViewGroup) this.activity.getWindow().getDecorView()).setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}
