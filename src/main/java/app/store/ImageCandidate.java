/*
 * Pairs an image URL with its width; equality, hashCode and toString use both fields, in the
 * manner of a data class.
 */
package app.store;

public final class ImageCandidate {
    public final String url;
    public final int width;

    /**
     * Width comes first in the parameter list, although url is declared first.
     */
    public ImageCandidate(int width, String url) {
        this.url = url;
        this.width = width;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ImageCandidate) {
            ImageCandidate that = (ImageCandidate) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else {
                return this.width == that.width;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // url must be non-null here, since its hashCode is called directly; for equal objects the
        // result is equal.
        return this.url.hashCode() * 31 + Integer.hashCode(this.width);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageCandidate(url=");
        builder.append(this.url);
        builder.append(", width=");
        builder.append(this.width);
        builder.append(')');
        return builder.toString();
    }
}
