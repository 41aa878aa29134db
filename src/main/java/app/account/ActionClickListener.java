/*
 * Adapts a Kotlin no-argument function to a View click listener. Each click calls action.invoke()
 * once and discards the result. The mode fixed at construction picks a switch branch, and every
 * branch, including the default for modes other than 0 and 1, runs that same call.
 */
package app.account;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0 action;

    public ActionClickListener(Function0 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Function0 action = this.action;
                action.invoke();
                return;
            }
            case 1: {
                // "previous" button
                Function0 action = this.action;
                action.invoke();
                return;
            }
            default: {
                // "next" button
                Function0 action = this.action;
                action.invoke();
                return;
            }
        }
    }
}
