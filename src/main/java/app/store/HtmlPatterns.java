package app.store;

public abstract class HtmlPatterns {
    public static final kotlin.text.Regex commentPattern;
    public static final kotlin.text.Regex scriptPattern;

    static {
        // The \z alternative also matches an unclosed comment running to the end of input.
        commentPattern = new kotlin.text.Regex("<!--.*?(?:-->|\\z)", ShopHelper.singletonSet(kotlin.text.RegexOption.DOT_MATCHES_ALL));
        // \1 forces the closing tag to match the opening one, so a script block ends only at
        // </script>.
        scriptPattern = new kotlin.text.Regex("<(style|script)\\b[^>]*>.*?(?:</\\1\\s*>|\\z)", kotlin.collections.SetsKt.setOf(new kotlin.text.RegexOption[]{kotlin.text.RegexOption.IGNORE_CASE, kotlin.text.RegexOption.DOT_MATCHES_ALL}));
    }

}
