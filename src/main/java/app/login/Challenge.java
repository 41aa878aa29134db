/*
 * Value type holding one URL. Equality, hash code and text form all depend on that URL alone, so
 * two instances with the same url compare equal and hash alike.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

public final class Challenge implements AuthChallenge {
    public final String url;

    public Challenge(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof Challenge) && Intrinsics.areEqual(this.url, ((Challenge) obj).url));
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return HashCombiner.appendAndClose(new StringBuilder("Challenge(url="), this.url, ")");
    }
}
