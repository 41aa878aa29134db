package app.store;

public final class RequestState {
    public boolean completed;
    public boolean running;
    public long generation;

    /**
     * Idle only when neither completed nor running is set; generation plays no part.
     */
    public final boolean isIdle() {
        return (this.completed ^ true) && (this.running ^ true);
    }

}
