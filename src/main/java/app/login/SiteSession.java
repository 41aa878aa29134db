package app.login;

import android.webkit.CookieManager;

import java.util.List;

/**
 * Site session: the WebView cookie store plus the HTTP client used for logging in.
 */
public final class SiteSession {

    public final String baseUrl = "https://shop.example/";
    public final CookieManager cookieManager;
    public final f2.u_2 client;
    public final String userAgent =
            "Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36"
                    + " Chrome/131.0 Mobile Safari/537.36 ShopNative/"
                    + "0.5.8";

    /**
     * Builds one cookie manager and HTTP client per session; every fetch on this session reuses
     * both.
     */
    public SiteSession() {
        CookieManager mgr = CookieManager.getInstance();
        O1.h_2.d(mgr, "getInstance(...)");
        this.cookieManager = mgr;
        f2.t_2 builder = new f2.t_2();
        builder.h = false;
        builder.i = false;
        builder.f = false;
        this.client = new f2.u_2(builder);
    }


    /**
     * Runs one login through a new AccountClient. It passes this session's cookieHeaderFor and
     * persistCookies methods as references, so the client reads and stores cookies through this
     * session.
     */
    public final Object fetch(
            String username,
            String password,
            boolean remember,
            F1.d_2 $completion) {
        // Let the WebView cookie store accept cookies before the login runs.
        cookieManager.setAcceptCookie(true);
        return new AccountClient(
                baseUrl,
                client,
                userAgent,
                new FetchFunctionRef(2, this, SiteSession.class, "cookieHeaderFor", "cookieHeaderFor(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0),
                new ListHandlerRef(3, this, SiteSession.class, "persistCookies", "persistCookies(Ljava/lang/String;Ljava/util/List;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0)
        ).logIn(username, password, remember, $completion);
    }

    public static final Object persistCookies2(
            SiteSession $this,
            String domain,
            List cookies,
            PersistCookiesContinuation $completion
    ) {
        // An empty cookie list returns the completion value at once and dispatches no work.
        if (!cookies.isEmpty()) {
            d2.e_2 dispatchers = X1.F_2.a;
            Object outcome = X1.x_2.p(
                    b2.n_2.a.f,
                    new SetCookiesTask(cookies, $this, domain, null),
            $completion
            );
            // Passes the suspension marker on so the caller suspends; otherwise returns the same
            // value as the empty-list path.
            return outcome == G1.a_2.COROUTINE_SUSPENDED ? outcome : C1.j_2.c;
        }
        return C1.j_2.c;

    }
}
