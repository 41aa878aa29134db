/*
 * Holds the three values needed to submit a parsed login form: the resolved same-origin action
 * URL, the nonce and the referer path. LoginPageParser.extractLoginForm builds it, and equality
 * compares all three fields.
 */
package app.login;

import kotlin.jvm.internal.Intrinsics;

/** A resolved login form suitable for submission. */
public final class LoginForm {
    public final String actionUrl;

    /**
     * Already unescaped and matched against tokenRegex, so it has 4 to 128 letters, digits,
     * underscores or hyphens.
     */
    public final String nonce;
    /** Path and query of the resolved {@code _wp_http_referer} value. */
    public final String referer;

    public LoginForm(String actionUrl, String nonce, String referer) {
        this.actionUrl = actionUrl;
        this.nonce = nonce;
        this.referer = referer;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginForm)) {
            return false;
        }
        LoginForm other = (LoginForm) o;
        String actionUrl = other.actionUrl;
        if (!Intrinsics.areEqual(this.actionUrl, actionUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nonce, other.nonce)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.referer, other.referer)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = HashCombiner.combine(this.actionUrl.hashCode() * 31, 31, this.nonce);
        return this.referer.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return HashCombiner.appendAndClose(new StringBuilder("LoginFormContract(actionUrl=").append(this.actionUrl).append(", nonce=").append(this.nonce).append(", referer="),
                this.referer, ")");
    }
}
