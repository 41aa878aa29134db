/*
 * Packs five one-argument functions into one class, with kind choosing the branch that invoke
 * runs. The shared instances are handed to Kotlin sequence map, filter and mapNotNull calls in
 * LoginPageParser. Kind 3 builds on kinds 1 and 2 to judge a whole form. A null return lets
 * mapNotNull drop the element.
 */
package app.login;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The small functions the login page parser maps and filters regex matches with;
 * {@code kind} selects the body.
 */
public final class HtmlMatchMapper extends Lambda implements Function1 {
    /**
     * Kind 0 maps an anchor match to its unescaped logout href, or to null when the href is
     * missing or lacks the logout marker.
     */
    public static final HtmlMatchMapper logoutLinkMapper = new HtmlMatchMapper(1, 0);


    public static final HtmlMatchMapper attributesMapper = new HtmlMatchMapper(1, 1);

    public static final HtmlMatchMapper namedInputFilter = new HtmlMatchMapper(1, 2);

    public static final HtmlMatchMapper loginFormMapper = new HtmlMatchMapper(1, 3);

    /**
     * Kind 4 reaches the default branch, which returns the lowercased name attribute or null.
     */
    public static final HtmlMatchMapper lowerNameMapper = new HtmlMatchMapper(1, 4);
    public final int kind;

    public HtmlMatchMapper(int arity, final int kind) {
        super(arity);
        this.kind = kind;
    }


    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                MatchResult tag = (MatchResult) p1;
                Intrinsics.checkNotNullParameter(tag, "tag");
                Regex matcher = LoginPageParser.formRegex;
                String matchValue = tag.getValue();
                String result = (String) LoginPageParser.parseAttributes(matchValue).get("href");
                if (result != null) {
                    // The marker test ignores case, so an href of /my-account/CUSTOMER-LOGOUT/
                    // still matches. Unescaping happens only after the test passes.
                    if (!StringsKt.contains(result, "customer-logout", true)) result = null;

                    if (result != null) result = LoginPageParser.unescapeHtml(result);
                }
                return result;
            }
            case 1: {
                MatchResult result = (MatchResult) p1;
                Intrinsics.checkNotNullParameter(result, "it");
                Regex matcher = LoginPageParser.formRegex;
                return LoginPageParser.parseAttributes(result.getValue());
            }
            case 2: {
                Map result = (Map) p1;
                Intrinsics.checkNotNullParameter(result, "it");
                return Boolean.valueOf(result.containsKey("name"));
            }
            case 3: {
                MatchResult formMatch = (MatchResult) p1;
                Intrinsics.checkNotNullParameter(formMatch, "formMatch");
                boolean isLogin = false;
                String formHtml = formMatch.getValue();
                // Only the opening tag is parsed for method, so attributes of inner inputs cannot
                // overwrite it. With no '>' in the match the whole text is used, and the appended
                // '>' restores the tag end that substringBefore removed.
                String openingTag = StringsKt.substringBefore(formHtml, '>', formHtml);
                String openingTag2 = openingTag.concat(">");
                String method = (String) LoginPageParser.parseAttributes(openingTag2).get("method");
                // A form with no method attribute is treated as not POST, so it never counts as a
                // login form.
                String m = method == null ? "" : method;
                if (m.equalsIgnoreCase("post")) {
                    Sequence inputs = SequencesKt.map(LoginPageParser.inputRegex.findAll(formHtml, 0), HtmlMatchMapper.attributesMapper);
                    // Inputs without a name attribute are dropped before counting. The same
                    // filtered list is returned with the form, so later lookups see only named
                    // inputs.
                    List result2 = SequencesKt.toList(SequencesKt.filter(inputs, HtmlMatchMapper.namedInputFilter));
                    int countedUser = 0;
                    if (!result2.isEmpty()) {
                        Iterator userIterator = result2.iterator();
                        while (userIterator.hasNext()) {
                            Map input = (Map) userIterator.next();
                            if (StringsKt.equals((String) input.get("name"), "username", true)) {
                                ++countedUser;
                                // The count can only turn negative by wrapping past Int.MAX_VALUE,
                                // and the Kotlin helper throws in that case.
                                if (countedUser < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                    }
                    // Username, password and nonce must each appear exactly once, compared without
                    // case. Zero or a duplicate rejects the form, and the later counts are skipped
                    // once one check fails.
                    if (countedUser == 1) {
                        int countedPassword = 0;
                        if (!result2.isEmpty()) {
                            Iterator passwordIterator = result2.iterator();
                            while (passwordIterator.hasNext()) {
                                Map input = (Map) passwordIterator.next();
                                if (StringsKt.equals((String) input.get("name"), "password", true)) {
                                    ++countedPassword;
                                    if (countedPassword < 0) {
                                        CollectionsKt.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                        }
                        if (countedPassword == 1) {
                            int countedNonce = 0;
                            if (!result2.isEmpty()) {
                                Iterator nonceIterator = result2.iterator();
                                while (nonceIterator.hasNext()) {
                                    Map input = (Map) nonceIterator.next();
                                    if (StringsKt.equals((String) input.get("name"), "woocommerce-login-nonce", true)) {
                                        ++countedNonce;
                                        if (countedNonce < 0) {
                                            CollectionsKt.throwCountOverflow();
                                            throw null;
                                        }
                                    }
                                }
                            }
                            if (countedNonce == 1) isLogin = true;
                        }
                    }
                    // A button or input named login, in matching double or single quotes, is also
                    // required. The result pairs the full form HTML with its named input attribute
                    // maps.
                    if (isLogin && LoginPageParser.loginInputRegex.containsMatchIn(formHtml))
                        return new Pair(formHtml, result2);
                }
                return null;
            }
            default: {
                MatchResult tag = (MatchResult) p1;
                Intrinsics.checkNotNullParameter(tag, "it");
                Regex matcher = LoginPageParser.formRegex;
                String nameValue = (String) LoginPageParser.parseAttributes(tag.getValue()).get("name");
                if (nameValue != null) {
                    // Locale.ROOT keeps the lowercasing independent of the device locale, so
                    // detectState can compare names with plain equality.
                    nameValue = nameValue.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(nameValue, "toLowerCase(...)");
                }
                return nameValue;
            }
        }
    }
}
