/*
 * IOException that carries an HTTP status code next to a non-null message, so a handler can branch
 * on the code after catching it.
 */
package app.store;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class HttpStatusException extends IOException {
    public final int code;

    public HttpStatusException(int code, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }
}
