/*
 * Keeps at most one launched coroutine job in its scope and replaces it on each restart, so only
 * the latest launch stays active. The run and cancel callbacks and the 800 ms delay are kept in
 * fields, and the launched DebouncedRunBlock is given this launcher.
 */
package app.store;

import androidx.lifecycle.LifecycleCoroutineScope;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class DebouncedLauncher {

    public final CoroutineScope scope;
    public final Function0<Boolean> onRun;
    public final Function0 onCancel;
    public final long delayMillis;
    public Job job;
    
    public DebouncedLauncher(final LifecycleCoroutineScope scope, final Function0<Boolean> onRun, final Function0 onCancel) {
        this.scope = scope;
        this.onRun = onRun;
        this.onCancel = onCancel;
        this.delayMillis = 800L;
    }
    
    /**
     * Cancels and clears any earlier job before launching and storing a new block.
     */
    public final void restart() {
        Job job;
        if ((job = this.job) != null) {
            // A null cause makes the job cancel with a default CancellationException.
            job.cancel((CancellationException) null);
        }
        job = null;
        this.job = job;
        final DebouncedRunBlock block = new DebouncedRunBlock(this, null);
        this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
