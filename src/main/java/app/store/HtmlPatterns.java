package app.store;

public abstract class HtmlPatterns {
    public static final W1.h_2 commentPattern;
    public static final W1.h_2 scriptPattern;

    static {
        // The \z alternative also matches an unclosed comment running to the end of input.
        commentPattern = new W1.h_2("<!--.*?(?:-->|\\z)", ShopHelper.singletonSet(W1.i.DOT_MATCHES_ALL));
        // \1 forces the closing tag to match the opening one, so a script block ends only at
        // </script>.
        scriptPattern = new W1.h_2("<(style|script)\\b[^>]*>.*?(?:</\\1\\s*>|\\z)", D1.v_2.m0(new W1.i[]{W1.i.IGNORE_CASE, W1.i.DOT_MATCHES_ALL}));
    }

}
