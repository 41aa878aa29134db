package app.login;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The small functions the login page parser maps and filters regex matches with;
 * {@code kind} selects the body.
 */
public final class HtmlMatchMapper extends O1.i implements N1.l_2 {
    public static final HtmlMatchMapper logoutLinkMapper = new HtmlMatchMapper(1, 0);


    public static final HtmlMatchMapper attributesMapper = new HtmlMatchMapper(1, 1);

    public static final HtmlMatchMapper namedInputFilter = new HtmlMatchMapper(1, 2);

    public static final HtmlMatchMapper loginFormMapper = new HtmlMatchMapper(1, 3);

    public static final HtmlMatchMapper lowerNameMapper = new HtmlMatchMapper(1, 4);
    /**
     * Kind 0 maps a tag to its logout href, 1 to an attribute map, 2 tests for a name attribute, 3
     * maps a form to a pair or null, and any other value maps a tag to its lowercased name.
     */
    public final int kind;

    public HtmlMatchMapper(int arity, final int kind) {
        super(arity);
        this.kind = kind;
    }


    @Override
    public final Object g(Object p1) {
        switch (kind) {
            case 0: {
                W1.e_2 tag = (W1.e_2) p1;
                O1.h_2.e(tag, "tag");
                W1.h_2 matcher = LoginPageParser.formRegex;
                String matchValue = tag.b();
                String result = (String) LoginPageParser.parseAttributes(matchValue).get("href");
                if (result != null) {
                    // An href that fails the customer-logout test maps to null. A kept href is
                    // entity-decoded.
                    if (!W1.k_2.g0(result, "customer-logout", true)) result = null;

                    if (result != null) result = LoginPageParser.unescapeHtml(result);
                }
                return result;
            }
            case 1: {
                W1.e_2 result = (W1.e_2) p1;
                O1.h_2.e(result, "it");
                W1.h_2 matcher = LoginPageParser.formRegex;
                return LoginPageParser.parseAttributes(result.b());
            }
            case 2: {
                Map result = (Map) p1;
                O1.h_2.e(result, "it");
                // True for any input that has a name attribute, even one with an empty value.
                return Boolean.valueOf(result.containsKey("name"));
            }
            case 3: {
                W1.e_2 formMatch = (W1.e_2) p1;
                O1.h_2.e(formMatch, "formMatch");
                boolean isLogin = false;
                String formHtml = formMatch.b();
                String openingTag = W1.k_2.E0(formHtml, '>');
                String openingTag2 = openingTag.concat(">");
                String method = (String) LoginPageParser.parseAttributes(openingTag2).get("method");
                String m = method == null ? "" : method;
                // Only a form whose method is post, in any letter case, can qualify. A missing
                // method counts as empty and is rejected.
                if (m.equalsIgnoreCase("post")) {
                    V1.e_2 inputs = new V1.e_2(1, HtmlMatchMapper.attributesMapper, W1.h_2.a(LoginPageParser.inputRegex, formHtml));
                    List result2 = V1.i.o0(new V1.d_2(inputs, true, HtmlMatchMapper.namedInputFilter));
                    int countedUser = 0;
                    if (!result2.isEmpty()) {
                        Iterator userIterator = result2.iterator();
                        while (userIterator.hasNext()) {
                            Map input = (Map) userIterator.next();
                            if (W1.s_2.b0((String) input.get("name"), "username")) {
                                ++countedUser;
                                // This branch runs only if the int counter overflows.
                                if (countedUser < 0) {
                                    D1.k_2.q0();
                                    throw null;
                                }
                            }
                        }
                    }
                    // Each of username, password and the login nonce must appear exactly once. A
                    // missing field or a duplicate rejects the form.
                    if (countedUser == 1) {
                        int countedPassword = 0;
                        if (!result2.isEmpty()) {
                            Iterator passwordIterator = result2.iterator();
                            while (passwordIterator.hasNext()) {
                                Map input = (Map) passwordIterator.next();
                                if (W1.s_2.b0((String) input.get("name"), "password")) {
                                    ++countedPassword;
                                    if (countedPassword < 0) {
                                        D1.k_2.q0();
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
                                    if (W1.s_2.b0((String) input.get("name"), "woocommerce-login-nonce")) {
                                        ++countedNonce;
                                        if (countedNonce < 0) {
                                            D1.k_2.q0();
                                            throw null;
                                        }
                                    }
                                }
                            }
                            if (countedNonce == 1) isLogin = true;
                        }
                    }
                    // A button or input named login must also be present. The returned pair holds
                    // the form HTML and its named inputs, and extractLoginForm unpacks both.
                    if (isLogin && LoginPageParser.loginInputRegex.a.matcher(formHtml).find())
                        return new C1.f_2(formHtml, result2);
                }
                return null;
            }
            default: {
                W1.e_2 tag = (W1.e_2) p1;
                O1.h_2.e(tag, "it");
                W1.h_2 matcher = LoginPageParser.formRegex;
                // An input with no name attribute yields null.
                String nameValue = (String) LoginPageParser.parseAttributes(tag.b()).get("name");
                if (nameValue != null) {
                    // Locale.ROOT keeps the lowercasing independent of the device locale.
                    nameValue = nameValue.toLowerCase(Locale.ROOT);
                    O1.h_2.d(nameValue, "toLowerCase(...)");
                }
                return nameValue;
            }
        }
    }
}
