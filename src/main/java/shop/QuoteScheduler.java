package shop;

import kotlinx.coroutines.Job;

/**
 * What the checkout screen needs of its quote scheduler: the pending job, which it cancels, and
 * schedule, which starts the delayed quote again. DebouncedLauncher is the one in use.
 */
public abstract class QuoteScheduler {
    public Job job;

    public abstract void schedule();
}
