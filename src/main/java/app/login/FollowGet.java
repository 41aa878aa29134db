/*
 * Carries the resolved URL of a redirect that the login flow should follow with a GET. Equality
 * and hashing use only that URL, so two outcomes for the same target compare equal.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

/**
 * A same-origin redirect target to follow with a GET.
 */
public final class FollowGet implements RedirectOutcome {
    public final String url;

    public FollowGet(String url) {
        this.url = url;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FollowGet)) {
            return false;
        }
        FollowGet other = (FollowGet) o;
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null url makes this call throw a NullPointerException.
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return HashCombiner.appendAndClose(new StringBuilder("FollowGet(url="), this.url, ")");
    }
}
