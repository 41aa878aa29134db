/*
 * Pairs an integer code with a token string, compared on both fields and hashed as the token's
 * hash plus 31 times the code's hash. toString prints a fixed placeholder, so neither value shows
 * up in logs or error text.
 */
package app.store;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordChallenge {
    public final int code;
    public final String token;

    public PasswordChallenge(int code, String token) {
        this.code = code;
        this.token = token;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof PasswordChallenge) && this.code == ((PasswordChallenge) obj).code && Intrinsics.areEqual(this.token, ((PasswordChallenge) obj).token));
    }

    @Override
    public final int hashCode() {
        return this.token.hashCode() + (Integer.hashCode(this.code) * 31);
    }

    @Override
    public final String toString() {
        return "PasswordChallenge(REDACTED)";
    }
}
