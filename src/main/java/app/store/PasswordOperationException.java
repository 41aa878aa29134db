/*
 * IOException for a password operation, with a fixed generic message, a non-null string code and a
 * needsLogin flag that callers can check.
 */
package app.store;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordOperationException extends IOException {
    public final String code;
    public final boolean needsLogin;

    public PasswordOperationException(boolean z, String code) {
        super("Password operation could not be confirmed");
        Intrinsics.checkNotNullParameter(code, "code");
        this.needsLogin = z;
        this.code = code;
    }

    /**
     * Form with a default argument: when bit 0 of i is set, str is ignored and the code becomes
     * "unknown". For example, (1, null) gives needsLogin false and code "unknown". needsLogin is
     * false for every call through this form.
     */
    public PasswordOperationException(int i, String str) {
        this(false, (i & 1) != 0 ? "unknown" : str);
    }
}
