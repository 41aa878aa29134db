/*
 * Holds two regexes, one for HTML comments and one for style or script elements, each ending at
 * its closing text or at the end of input if never closed.
 */
package app.store;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class HtmlPatterns {
    public static final Regex commentPattern;
    public static final Regex cleanupPattern;

    static {
        commentPattern = new Regex("<!--.*?(?:-->|\\z)", SetsKt.setOf(RegexOption.DOT_MATCHES_ALL));
        cleanupPattern = new Regex("<(style|script)\\b[^>]*>.*?(?:</\\1\\s*>|\\z)", SetsKt.setOf(new RegexOption[]{RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL}));
    }

}
