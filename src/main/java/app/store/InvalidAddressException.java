/*
 * Exception whose message is the first value in the given map's iteration order, or a fixed text
 * when the map is empty.
 */
package app.store;

import java.util.Map;

public final class InvalidAddressException extends IllegalArgumentException {
    public InvalidAddressException(final Map map) {
        super(firstMessage(map));
    }

    private static String firstMessage(final Map map) {
        final Object first = kotlin.collections.CollectionsKt.firstOrNull(map.values());
        String s;
        if ((s = (String) first) == null) {
            s = "请检查英文姓名和地址。";
        }
        return s;
    }
}
