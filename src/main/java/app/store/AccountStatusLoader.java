package app.store;

import com.symetor.client.data.AccountStatus;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Loads the account page as HTML and reports whether the session is signed in, together with the
 * logout URL found on that page.
 */
public final class AccountStatusLoader extends H1.i implements N1.p_2 {

    public final StoreApiClient client;

    public AccountStatusLoader(final StoreApiClient client, final F1.d_2 continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        // Builds a fresh instance bound to the given continuation, then runs its body at once.
        return ((AccountStatusLoader) h((X1.u_2) o, (F1.d_2) o2)).j(C1.j_2.c);
    }

    @Override
    public final F1.d_2 h(final Object o, final F1.d_2 continuation) {
        return new AccountStatusLoader(this.client, continuation);
    }

    @Override
    public final Object j(final Object o) {
        try {
            n2.d_2.j0(o);
            final String url = new URI("https://shop.example/").resolve("my-account/").toString();
            O1.h_2.d(url, "toString(...)");
            final String html = this.client.executeRequest(url, HttpMethod.GET, false, "text/html,application/xhtml+xml");
            final boolean find = StoreApiClient.LOGIN_FORM_PATTERN.a.matcher(html).find();
            final Matcher matcher = StoreApiClient.LOGOUT_LINK_PATTERN.a.matcher(html);
            O1.h_2.d(matcher, "matcher(...)");
            W1.e_2 match;
            if (matcher.find(0)) {
                match = new W1.e_2(matcher, html);
            }
            else {
                match = null;
            }
            String logoutUrl;
            if (match != null) {
                final List groups = match.a();
                // Group 1 of the logout-link match holds the link target; a match without that
                // group leaves the URL null.
                final String s = (String) (1 < ((D1.e_2) groups).a() ? ((W1.d_2) groups).get(1) : null);
                if (s != null) {
                    // The target is taken from HTML, so the entity &amp; is turned back into &
                    // before it is resolved.
                    final String unescaped = W1.s_2.d0(s, "&amp;", "&", false);
                    String s2;
                    if (!W1.k_2.o0(unescaped)) {
                        s2 = unescaped;
                    }
                    else {
                        s2 = null;
                    }
                    logoutUrl = s2;
                    if (s2 != null) {
                        // Relative targets resolve against the shop root; URI.resolve returns an
                        // absolute target unchanged.
                        logoutUrl = new URI("https://shop.example/").resolve(s2).toString();
                    }
                }
                else {
                    logoutUrl = null;
                }
            }
            else {
                logoutUrl = null;
            }
            boolean b;
            // Signed in only when no login form is present and a logout link was found; if either
            // condition fails, the session counts as signed out.
            if (!find && logoutUrl != null) {
                b = true;
            }
            else {
                b = false;
            }
            return new AccountStatus(b, logoutUrl);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as URISyntaxException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
