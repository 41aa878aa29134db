/*
 * Process-wide atomic busy flag, cleared by MainNavClickListener before support opens.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SupportModeState {
    public static final AtomicBoolean busy = new AtomicBoolean(false);
}
