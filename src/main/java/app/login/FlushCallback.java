/*
 * Countdown callback shared by several cookie operations that all hold the same AtomicInteger.
 * Each reply decrements the counter, and only the reply that brings it to zero acts. For example,
 * if pending starts at 3, the third reply flushes the session's CookieManager and resumes the
 * suspended caller.
 */
package app.login;

import android.webkit.ValueCallback;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

public final class FlushCallback implements ValueCallback {
    public final CancellableContinuation completion;
    public final AtomicInteger pending;
    public final SiteSession session;

    public FlushCallback(AtomicInteger atomicInteger, CancellableContinuation resumable, SiteSession session) {
        this.pending = atomicInteger;
        this.completion = resumable;
        this.session = session;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean ok = (Boolean) obj;
        // Once the last pending callback arrives, flush and resume the waiting caller if it is still waiting.
        if (this.pending.decrementAndGet() == 0) {
            CancellableContinuation pendingContinuation = this.completion;
            pendingContinuation.getClass();
            // A cancelled or already completed continuation is skipped, so there is no flush and
            // no second resumeWith on it.
            if (pendingContinuation.isActive()) {
                SiteSession session = this.session;
                session.cookieManager.flush();
                this.completion.resumeWith(Unit.INSTANCE);
            }
        }
    }
}
