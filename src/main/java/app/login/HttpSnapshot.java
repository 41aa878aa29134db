/*
 * Record of one HTTP response: status code, URL, headers, body text and a cookie list. Equality
 * compares all five fields, and the hash code folds them in the same order.
 */
package app.login;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Headers;

public final class HttpSnapshot {
    public final int code;
    public final String url;
    public final Headers headers;
    public final String body;
    public final List setCookies;

    /**
     * Only url is checked for null here. headers and setCookies are dereferenced by hashCode, so
     * they must be non-null for hashing to work.
     */
    public HttpSnapshot(int code, String url, Headers headers, String body, List setCookies) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.code = code;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.setCookies = setCookies;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpSnapshot)) {
            return false;
        }
        HttpSnapshot httpSnapshot = (HttpSnapshot) obj;
        return this.code == httpSnapshot.code && Intrinsics.areEqual(this.url, httpSnapshot.url) && Intrinsics.areEqual(this.headers, httpSnapshot.headers) && Intrinsics.areEqual(this.body, httpSnapshot.body) && Intrinsics.areEqual(this.setCookies, httpSnapshot.setCookies);
    }

    @Override
    public final int hashCode() {
        // Uses the multiply-by-31 scheme in field order: code, then url through
        // HashCombiner.combine, then headers, then body. setCookies is added last without a final
        // multiply.
        int partial = HashCombiner.combine((HashCombiner.combine(Integer.hashCode(this.code) * 31, 31, this.url) + this.headers.hashCode()) * 31, 31, this.body);
        return this.setCookies.hashCode() + partial;
    }

    @Override
    public final String toString() {
        return "HttpSnapshot(code=" + this.code + ", url=" + this.url + ", headers=" + this.headers + ", body=" + this.body + ", setCookies=" + this.setCookies + ")";
    }
}
