/*
 * Represents a failed account API call as an IOException whose message and public statusCode field
 * carry the HTTP status, or the 502 used for rejected replies.
 */
package app.store;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

public final class AccountApiException extends IOException {
    public final int statusCode;

    public AccountApiException(int statusCode) {
        this(statusCode, "");
    }

    public AccountApiException(int statusCode, String reason) {
        super("Account API request failed: " + statusCode);
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.statusCode = statusCode;
    }
}
