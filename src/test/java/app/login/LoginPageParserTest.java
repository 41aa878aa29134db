/*
 * Calls LoginPageParser's static methods directly on hand-built HTML and URLs, with no server or
 * Android runtime involved. form builds one login form in which only the action attribute varies,
 * so each case differs only in where the credentials would be sent. The tests cover the form
 * action, redirect handling and logout-link detection, each against the same shop base and account
 * page.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The same-origin checks the sign-in rests on: form action, redirects and logout links. */
public class LoginPageParserTest {
    private static final String BASE = "https://shop.example/";
    private static final String PAGE = "https://shop.example/my-account/";

    /**
     * The action string carries its own leading space, and an empty string leaves the form with no
     * action attribute.
     */
    private static String form(String action) {
        return "<form class=\"woocommerce-form-login\" method=\"post\"" + action + "><input name=\"username\">"
                + "<input type=\"password\" name=\"password\"><input type=\"hidden\" name=\"woocommerce-login-nonce\" value=\"a1b3c4d5e6\">"
                + "<button type=\"submit\" name=\"login\" value=\"Log in\">Log in</button></form>";
    }

    @Test
    public void credentialsArePostedOnlyToTheShop() {
        // A form with no action yields a LoginForm that carries the page URL and the form's nonce.
        // An action on another host yields null, so no credentials are posted.
        assertEquals(new LoginForm(PAGE, "a1b3c4d5e6", "/my-account/"), LoginPageParser.extractLoginForm(form(""), PAGE, BASE));
        assertNull(LoginPageParser.extractLoginForm(form(" action=\"https://evil.example/login\""), PAGE, BASE));
    }

    @Test
    public void redirectsAreFollowedOnlyWithinTheShop() {
        // A relative Location on a 302 is resolved against BASE, giving a FollowGet of the account
        // page.
        assertEquals(new FollowGet(PAGE), LoginPageParser.resolveRedirect(BASE, "/my-account/", BASE, 302, true));
        // An absolute Location on another host gives NoLocation rather than anything to follow.
        assertSame(RedirectOutcome.NoLocation.INSTANCE, LoginPageParser.resolveRedirect(BASE, "https://evil.example/", BASE, 302, false));
        // The same in-shop Location with status 307 also gives NoLocation, so 302 is followed here
        // and 307 is not.
        assertSame(RedirectOutcome.NoLocation.INSTANCE, LoginPageParser.resolveRedirect(BASE, "/my-account/", BASE, 307, true));
        // A 200 with no Location is NotARedirect, a result distinct from NoLocation.
        assertSame(NotARedirect.INSTANCE, LoginPageParser.resolveRedirect(BASE, null, BASE, 200, true));
    }

    @Test
    public void offOriginLogoutLinkIsNoSession() {
        // %s receives the logout link's href inside the account navigation.
        String account = "<nav class=\"woocommerce-MyAccount-navigation\"><a href=\"%s\">Log out</a></nav>";
        assertEquals(LoginState.LOGGED_IN, LoginPageParser.detectState(String.format(account, "/my-account/customer-logout/?_wpnonce=1a2b"), PAGE, BASE));
        // A logout link pointing to another host leaves the state UNKNOWN rather than LOGGED_IN.
        assertEquals(LoginState.UNKNOWN, LoginPageParser.detectState(String.format(account, "https://evil.example/customer-logout/"), PAGE, BASE));
    }
}
