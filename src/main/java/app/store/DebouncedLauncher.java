package app.store;

import ui.ScreenAction;

public final class DebouncedLauncher {

    public final X1.u_2 scope;
    public final N1.a_2 onRun;
    public final N1.a_2 onCancel;
    public final long delayMillis;
    public X1.X_2 job;
    
    public DebouncedLauncher(final androidx.lifecycle.q_2 scope, final ScreenAction onRun, final ScreenAction onCancel) {
        this.scope = scope;
        this.onRun = onRun;
        this.onCancel = onCancel;
        // The delay is fixed at 800 ms; no constructor argument changes it.
        this.delayMillis = 800L;
    }
    
    /**
     * Passes any earlier job to r(null) and clears it before launching and storing a new block.
     */
    public final void restart() {
        X1.X_2 job;
        if ((job = this.job) != null) {
            job.r(null);
        }
        job = null;
        this.job = job;
        final DebouncedRunBlock block = new DebouncedRunBlock(this, null);
        this.job = X1.x_2.j(this.scope, null, block, 3);
    }
}
