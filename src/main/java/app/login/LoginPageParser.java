/*
 * Reads account-page HTML with regular expressions to classify the page, extract its login form
 * and decide which URLs may be followed. detectState and extractLoginForm both find forms with
 * formRegex, apply the same username, password, nonce and login-button rule, and read tags through
 * parseAttributes. Every URL taken from a page or a redirect passes through resolveUrl, which
 * unescapes it, resolves it against the page URL and drops it unless isSameOrigin accepts it
 * against the base URL. The class holds only static members.
 */
package app.login;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Helpers that read WooCommerce My Account HTML: the session state, the login form and
 * its nonce, tag attributes, same-origin URL resolution and redirect handling.
 */
public abstract class LoginPageParser {


    /**
     * The match is non-greedy with DOT_MATCHES_ALL, so each form runs from its opening tag to the
     * nearest </form>, across line breaks.
     */
    public static final Regex formRegex = new Regex("<form\\b[^>]*>.*?</form>", SetsKt.setOf(new RegexOption[]{RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL}));
    public static final Regex inputRegex = new Regex("<input\\b[^>]*>", RegexOption.IGNORE_CASE);
    /**
     * The backreference requires the closing quote to match the opening one, so name="login" and
     * name='login' match, but an unquoted name=login does not.
     */
    public static final Regex loginInputRegex = new Regex("<(?:button|input)\\b[^>]*name\\s*=\\s*([\"'])login\\1[^>]*>", RegexOption.IGNORE_CASE);
    /**
     * Group 1 is the attribute name. Groups 2, 3 and 4 hold a double-quoted, single-quoted or
     * unquoted value, and at most one of them is filled per match.
     */
    public static final Regex attributeRegex = new Regex("([A-Za-z_:][A-Za-z0-9_:.-]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'=<>`]+))");
    /**
     * Matches a nav, div or section whose class attribute contains the account navigation or
     * content class name.
     */
    public static final Regex myAccountRegex = new Regex("<(?:nav|div|section)\\b[^>]*class\\s*=\\s*([\"'])[^\"']*woocommerce-MyAccount-(?:navigation|content)[^\"']*\\1[^>]*>", RegexOption.IGNORE_CASE);
    public static final Regex anchorRegex = new Regex("<a\\b[^>]*>", RegexOption.IGNORE_CASE);
    /**
     * Any of these markers inside one of these tags, in any case, marks the page as needing a
     * challenge.
     */
    public static final Regex captchaRegex = new Regex("<(?:form|input|iframe|div)\\b[^>]*(?:captcha|recaptcha|hcaptcha|turnstile|two-factor|two_factor|2fa|mfa|otp|verification-code)[^>]*>", RegexOption.IGNORE_CASE);
    /**
     * Used with matches, so the whole nonce must be 4 to 128 letters, digits, underscores or
     * hyphens.
     */
    public static final Regex tokenRegex = new Regex("[A-Za-z0-9_-]{4,128}");

    /**
     * CHALLENGE wins when any challenge marker appears. LOGGED_OUT needs exactly one login form
     * and no account markup. LOGGED_IN needs account markup, at least one logout link with every
     * link resolving on the same origin, and not exactly one login form. Anything else is UNKNOWN.
     */
    public static LoginState detectState(String html, String pageUrl, String baseUrl) {
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");

        // Count POST forms that look like the WooCommerce login form.
        Sequence matches = formRegex.findAll(html, 0);

        int loginFormCount = 0;
        Iterator formIterator = matches.iterator();

        while (formIterator.hasNext()) {
            String formHtml = ((MatchResult) formIterator.next()).getValue();
            String openingTag = StringsKt.substringBefore(formHtml, '>', formHtml);
            String openingTag2 = openingTag.concat(">");
            String method = (String) parseAttributes(openingTag2).get("method");
            if (method == null) {
                method = "";
            }

            if (method.equalsIgnoreCase("post")) {
                // Input names are lowercased and unnamed inputs dropped, so the exact-equality
                // checks below still match any case.
                List inputs = SequencesKt.toList(SequencesKt.mapNotNull(inputRegex.findAll(formHtml, 0), HtmlMatchMapper.lowerNameMapper));
                int countedUser = 0;
                if (!inputs.isEmpty()) {
                    Iterator userIterator = inputs.iterator();

                    while (userIterator.hasNext()) {
                        String name = (String) userIterator.next();
                        if (Intrinsics.areEqual(name, "username")) {
                            ++countedUser;
                            if (countedUser < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }

                // This is the same rule as loginFormMapper. For example, a form with two username
                // inputs is not counted.
                if (countedUser == 1) {
                    int countedPassword = 0;
                    if (!inputs.isEmpty()) {
                        Iterator passwordIterator = inputs.iterator();

                        while (passwordIterator.hasNext()) {
                            String name = (String) passwordIterator.next();
                            if (Intrinsics.areEqual(name, "password")) {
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
                        if (!inputs.isEmpty()) {
                            Iterator nonceIterator = inputs.iterator();

                            while (nonceIterator.hasNext()) {
                                String name = (String) nonceIterator.next();
                                if (Intrinsics.areEqual(name, "woocommerce-login-nonce")) {
                                    ++countedNonce;
                                    if (countedNonce < 0) {
                                        CollectionsKt.throwCountOverflow();
                                        throw null;
                                    }
                                }
                            }
                        }

                        if (countedNonce == 1) {
                            if (loginInputRegex.containsMatchIn(formHtml)) {
                                ++loginFormCount;
                                if (loginFormCount < 0) {
                                    CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Two qualifying login forms leave this false, so such a page is never reported as
        // LOGGED_OUT.
        boolean onlyLoginForm = loginFormCount == 1;

        boolean containsMyAccount = myAccountRegex.containsMatchIn(html);

        // Logout links count only when there is at least one and all resolve to the same origin.
        List logoutLinks = SequencesKt.toList(SequencesKt.mapNotNull(anchorRegex.findAll(html, 0), HtmlMatchMapper.logoutLinkMapper));
        boolean resolveOutbound = false;
        if (!logoutLinks.isEmpty()) {
            boolean allResolve = true;
            Iterator linkIterator = logoutLinks.iterator();

            while (linkIterator.hasNext()) {
                // One logout link that fails to parse or points off origin rejects the whole set.
                if (resolveUrl(pageUrl, (String) linkIterator.next(), baseUrl) == null) {
                    allResolve = false;
                    break;
                }
            }
            if (allResolve) {
                resolveOutbound = true;
            }
        }

        // Checked first, so a page with challenge markup is a CHALLENGE even if it also looks
        // logged in.
        if (captchaRegex.containsMatchIn(html)) {
            return LoginState.CHALLENGE;
        } else if (!containsMyAccount || !resolveOutbound || onlyLoginForm) {
            // For example, account markup without any logout link gives UNKNOWN, as does a single
            // login form next to account markup.
            return onlyLoginForm && !containsMyAccount ? LoginState.LOGGED_OUT : LoginState.UNKNOWN;

        } else {
            return LoginState.LOGGED_IN;
        }
    }

    /** Decodes the few HTML entities that appear in attribute values. */
    public static String unescapeHtml(String text) {
        // Each replacement ignores case, so &QUOT; is decoded too. Numeric entities other than
        // &#39; and &#039; are left as they are.
        String decoded = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text,
                "&quot;", "\"", true), "&#039;", "'", true), "&#39;", "'", true), "&lt;", "<", true), "&gt;", ">", true);
        // "&amp;" goes last, so an escaped entity such as "&amp;lt;" is decoded once, to "&lt;".
        return StringsKt.replace(decoded, "&amp;", "&", true);
    }

    /** Extracts the single login form as action URL, nonce and referer. */
    public static LoginForm extractLoginForm(String html, String pageUrl, String baseUrl) {
        try {
            Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
            Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");

            // Keep the forms that resemble a login form:
            // 1.) POST
            // 2.) Includes a unique input named 'username'
            // 3.) Includes a unique input named 'password'
            // 4.) Includes a unique input named 'woocommerce-login-nonce'
            // 5.) Contains a button or input named 'login'
            // Anything other than exactly one such form yields null.
            List loginForms = SequencesKt.toList(SequencesKt.mapNotNull(formRegex.findAll(html, 0), HtmlMatchMapper.loginFormMapper));

            if (loginForms.size() != 1) {
                return null;
            }
            Pair pair = (Pair) CollectionsKt.single(loginForms);
            String formHtml = (String) pair.getFirst();
            List inputs = (List) pair.getSecond();

            // The single nonce input of the form.
            Object nonceInput = null;
            boolean found = false;

            // The nonce input is looked up without case. Several matches throw
            // IllegalArgumentException and none throws NoSuchElementException, although
            // loginFormMapper has already required exactly one.
            for (Object candidate : inputs) {
                Map it = (Map) candidate;
                if (StringsKt.equals((String) it.get("name"), "woocommerce-login-nonce", true)) {
                    if (found) {
                        throw new IllegalArgumentException("Collection contains more than one matching element.");
                    }
                    nonceInput = candidate;
                    found = true;
                }
            }

            if (!found) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            Map input = (Map) nonceInput;
            String value = (String) input.get("value");
            String nonce = value != null ? unescapeHtml(value) : null;


            // A nonce input with no value becomes an empty string, which fails tokenRegex, so the
            // method returns null.
            String checkedNonce = nonce == null ? "" : nonce;
            if (!tokenRegex.matches(checkedNonce)) {
                return null;

            } else {
                // The action is read from the opening tag only, so attributes of the inputs inside
                // the form cannot overwrite it in the map.
                String openingTag = StringsKt.substringBefore(formHtml, '>', formHtml);

                String action = openingTag.concat(">");
                Map parsed = parseAttributes(action);
                action = (String) parsed.get("action");
                String target = action == null ? "" : action;

                // A missing or blank action means the form posts back to the page itself, so the
                // page URL is resolved instead.
                String actionTarget = StringsKt.isBlank(target) ? pageUrl : target;
                action = resolveUrl(pageUrl, actionTarget, baseUrl);
                // An action that is off origin or cannot be parsed makes the whole form unusable.
                if (action == null) {
                    return null;
                } else {
                    Map refererInput = null;
                    Iterator inputIterator = inputs.iterator();
                    while (inputIterator.hasNext()) {
                        Map it = (Map) inputIterator.next();

                        // Unlike the nonce, the first referer input wins and later ones are
                        // ignored. A missing or blank referer falls back to the page URL.
                        if (StringsKt.equals((String) it.get("name"), "_wp_http_referer", true)) {
                            refererInput = it;
                            break;
                        }
                    }
                    String rawReferer = refererInput != null ? (String) refererInput.get("value") : null;
                    String refererRef = rawReferer != null ? unescapeHtml(rawReferer) : null;
                    if (refererRef == null) {
                        refererRef = "";
                    }
                    String refererUrl = resolveUrl(pageUrl, StringsKt.isBlank(refererRef) ? pageUrl : refererRef, baseUrl);
                    String referer;
                    if (refererUrl == null) {
                        referer = null;
                    } else {
                        // Only the raw path and query are kept, still percent-encoded. A resolved
                        // URL with path /my-account/, query a=1 and a fragment yields
                        // /my-account/?a=1.
                        URI uri = new URI(refererUrl);
                        StringBuilder builder = new StringBuilder();
                        String rawPath = uri.getRawPath();
                        // An empty path, as for a bare origin, becomes a single slash.
                        String path = StringsKt.isBlank(rawPath) ? "/" : rawPath;
                        builder.append(path);
                        String rawQuery = uri.getRawQuery();
                        if (rawQuery != null) {
                            String q = rawQuery;
                            builder.append('?');
                            builder.append(q);
                        }
                        referer = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(referer, "toString(...)");
                    }


                    // A referer that resolves off origin makes the method return null even when
                    // the action and nonce are valid.
                    return referer == null ? null : new LoginForm(action, checkedNonce, referer);


                }
            }
        } catch (Throwable thrown) {
            // new URI declares the checked URISyntaxException, and rethrow lets it escape without
            // a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Whether both URLs are https with the same host and (defaulted) port and the
     * candidate carries no user info. Any parse failure counts as off origin.
     */
    public static boolean isSameOrigin(String candidateUrl, String baseUrl) {
        Intrinsics.checkNotNullParameter(candidateUrl, "candidateUrl");
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Object attempt;
        try {
            URI candidate = new URI(candidateUrl);
            URI base = new URI(baseUrl);
            boolean result2;
            // Both schemes must be https, so an http base never matches. Hosts are compared
            // without case.
            if (StringsKt.equals(candidate.getScheme(), "https", true) && StringsKt.equals(base.getScheme(), "https", true) && StringsKt.equals(candidate.getHost(), base.getHost(), true)) {
                int port = candidate.getPort();
                int candidatePort;
                int basePort;
                if (port >= 0) {
                    candidatePort = candidate.getPort();
                } else {
                    candidatePort = StringsKt.equals(candidate.getScheme(), "https", true) ? 443 : 80;
                }
                if (base.getPort() >= 0) {
                    basePort = base.getPort();
                } else {
                    basePort = StringsKt.equals(base.getScheme(), "https", true) ? 443 : 80;
                }
                // User info such as user@ in the candidate rejects it even when host and port
                // agree.
                result2 = candidatePort == basePort && candidate.getUserInfo() == null;
            } else {
                result2 = false;
            }
            attempt = Boolean.valueOf(result2);
        } catch (Throwable e) {
            // Any Throwable, not only a URISyntaxException, becomes a Result failure, which is
            // then read back as false.
            attempt = ResultKt.createFailure(e);
        }
        return (Boolean) (attempt instanceof Result.Failure ? Boolean.FALSE : attempt);
    }

    /** Parses a tag's attributes into a map with lowercased names. */
    public static LinkedHashMap parseAttributes(String tag) {
        Sequence matches = attributeRegex.findAll(tag, 0);
        LinkedHashMap result = new LinkedHashMap();
        Iterator iterator = matches.iterator();
        while (iterator.hasNext()) {
            MatchResult captured = (MatchResult) iterator.next();
            Object value = null;
            // Groups 2 to 4 are the three value forms, and the first non-empty one is taken. An
            // empty value such as value="" therefore ends up as an empty string.
            Iterator groups = CollectionsKt.drop(captured.getGroupValues(), 2).iterator();
            while (groups.hasNext()) {
                Object group = groups.next();
                if (((String) group).length() > 0) {
                    value = group;
                    break;
                }
            }
            String attributeValue = (String) value;
            if (attributeValue == null) {
                attributeValue = "";
            }
            String name = (String) captured.getGroupValues().get(1);
            String lowerCasedName = name.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCasedName, "toLowerCase(...)");
            // A repeated name overwrites the earlier value but keeps its first insertion position
            // in the LinkedHashMap. For example, <input name=a NAME=b> maps name to b.
            result.put(lowerCasedName, attributeValue);
        }
        return result;
    }

    /**
     * Decides how to handle a response: not a redirect, nothing to follow, or a same-origin
     * URL to GET. With {@code preserveMethod}, 307 and 308 are not followed.
     */
    public static RedirectOutcome resolveRedirect(String currentUrl, String location, String baseUrl, int statusCode, boolean preserveMethod) {
        Intrinsics.checkNotNullParameter(currentUrl, "currentUrl");
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");

        // Any other status, including 200 or 304, is NotARedirect.
        if (!SetsKt.setOf(new Integer[]{301, 302, 303, 307, 308}).contains(statusCode)) {
            return NotARedirect.INSTANCE;
        } else if (location != null && !StringsKt.isBlank(location)) {
            // When the caller must keep the request method, 307 and 308 become NoLocation instead
            // of being turned into a GET.
            if (preserveMethod && SetsKt.setOf(new Integer[]{307, 308}).contains(statusCode)) {
                return RedirectOutcome.NoLocation.INSTANCE;
            } else {
                String resolved = resolveUrl(currentUrl, location, baseUrl);
                // Every followed redirect becomes a GET, including 307 and 308 when preserveMethod
                // is false. A Location that is off origin or cannot be parsed yields NoLocation.
                return resolved == null ? RedirectOutcome.NoLocation.INSTANCE : new FollowGet(resolved);
            }
        } else {
            return RedirectOutcome.NoLocation.INSTANCE;
        }
    }

    /** Resolves an attribute value against the page URL and rejects anything off origin. */
    public static String resolveUrl(String pageUrl, String ref, String baseUrl) {
        Object attempt;
        try {
            // The reference is unescaped before resolving, so an href with &amp; between query
            // parameters resolves with a plain &. A relative ref such as ../cart/ resolves against
            // the path of pageUrl. Any parse failure becomes a Result failure.
            attempt = (new URI(pageUrl)).resolve(unescapeHtml(ref)).toString();
        } catch (Throwable e) {
            attempt = ResultKt.createFailure(e);
        }
        String resolved = (String) (attempt instanceof Result.Failure ? null : attempt);
        // The check uses baseUrl, not pageUrl, so only URLs on the base origin are returned.
        return resolved != null && isSameOrigin(resolved, baseUrl) ? resolved : null;
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
