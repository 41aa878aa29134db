package app.login;

/** Shared steps of the generated equals/hashCode/toString bodies of the small value classes. */
public final class HashCombiner {
    private HashCombiner() {
    }

    /** One step of a field-by-field hash: (hash + value's hash) * multiplier. */
    public static int combine(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** Appends the last field value and the closing text, and returns the whole string. */
    public static String appendAndClose(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
