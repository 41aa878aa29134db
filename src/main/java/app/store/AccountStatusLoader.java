/*
 * Fetches the account page as HTML and reads from it whether it shows a logged-in state, producing
 * an AccountStatus. The coroutine body never suspends: invokeSuspend makes one GET through
 * StoreApiClient.executeRequest with the authenticated flag off, then searches the page with the
 * client's login-form pattern and its logout-link pattern. The flag in the result is true only
 * when no login form is found and a non-blank logout target is. That target is resolved to an
 * absolute URL against the same base used for the request. Any exception, checked or not, passes
 * through to the caller unchanged.
 */
package app.store;

import com.symetor.client.data.AccountStatus;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class AccountStatusLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final StoreApiClient client;

    public AccountStatusLoader(final StoreApiClient client, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each invoke builds a fresh instance through create and runs it with Unit as the resumed
        // value, so no state is shared between runs.
        return ((AccountStatusLoader) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Only the client is carried over; the scope object passed in is not used.
        return new AccountStatusLoader(this.client, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        try {
            // Rethrows if the resumed value holds a failure; when started from invoke the value is
            // Unit, so this passes.
            ResultKt.throwOnFailure(o);
            final String url = new URI("https://shop.example/").resolve("my-account/").toString();
            Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
            // The body comes back as one string, and both pattern searches below run over all of
            // it.
            final String html = this.client.executeRequest(url, HttpMethod.GET, false, "text/html,application/xhtml+xml");
            final boolean find = StoreApiClient.LOGIN_FORM_PATTERN.toPattern().matcher(html).find();
            final Matcher matcher = StoreApiClient.LOGOUT_LINK_PATTERN.toPattern().matcher(html);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            MatchResult match;
            // The Java matcher only decides whether there is a match; Regex.find repeats the
            // search from offset 0 to get a MatchResult with group values.
            if (matcher.find(0)) {
                match = StoreApiClient.LOGOUT_LINK_PATTERN.find(html, 0);
            }
            else {
                match = null;
            }
            String logoutUrl;
            if (match != null) {
                final List groups = match.getGroupValues();
                // Group 1 holds the link target; if the match has fewer than two groups, s is null
                // and no logout URL results.
                final String s = (String) (1 < groups.size() ? groups.get(1) : null);
                if (s != null) {
                    // The target is taken from HTML, so the entity &amp; is turned back into &
                    // before it is resolved.
                    final String unescaped = StringsKt.replace(s, "&amp;", "&", false);
                    String s2;
                    if (!StringsKt.isBlank(unescaped)) {
                        s2 = unescaped;
                    }
                    else {
                        s2 = null;
                    }
                    logoutUrl = s2;
                    if (s2 != null) {
                        // A relative target such as "logout/" is appended to the base, while an
                        // absolute URL replaces it entirely.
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
            // A page showing both a login form and a logout link yields false, as does a page with
            // neither.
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
