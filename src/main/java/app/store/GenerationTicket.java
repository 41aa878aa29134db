/*
 * Value holder for a single generation number; two tickets are equal exactly when their numbers
 * match, and hashCode and toString use that number alone.
 */
package app.store;

public final class GenerationTicket {

    public final long generation;

    public GenerationTicket(final long generation) {
        this.generation = generation;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof GenerationTicket && this.generation == ((GenerationTicket) o).generation);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.generation);
    }

    @Override
    public final String toString() {
        return "Ticket(generation=" + this.generation + ")";
    }
}
