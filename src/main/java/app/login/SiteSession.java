/*
 * Ties the Android WebView cookie store to an OkHttp client for the native login. fetch enables
 * cookies, then hands the base URL, client and user agent to AccountClient, together with
 * references to cookieHeaderFor and persistCookies, and delegates to its logIn. The client has
 * redirect following and connection retries turned off, so redirect responses reach the caller
 * unfollowed.
 */
package app.login;

import android.webkit.CookieManager;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;

/**
 * Site session: the WebView cookie store plus the HTTP client used for logging in.
 */
public final class SiteSession {

    public final String baseUrl = "https://shop.example/";
    public final CookieManager cookieManager;
    public final OkHttpClient client;
    public final String userAgent =
            "Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36"
                    + " Chrome/131.0 Mobile Safari/537.36 ShopNative/"
                    + "0.5.8";

    public SiteSession() {
        CookieManager mgr = CookieManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(mgr, "getInstance(...)");
        this.cookieManager = mgr;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        // With retries off, a failed login request is not sent again silently.
        builder.retryOnConnectionFailure(false);
        this.client = builder.build();
    }


    /**
     * The Continuation receives the result of logIn, and the returned object may be the
     * coroutine-suspended marker.
     */
    public final Object fetch(
            String username,
            String password,
            boolean remember,
            Continuation $completion) {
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
            Continuation $completion
    ) {
        // An empty cookie list returns Unit at once, without switching threads.
        if (!cookies.isEmpty()) {
            CoroutineDispatcher dispatchers = Dispatchers.getDefault();
            // The cookies are written through SetCookiesTask on the immediate main dispatcher,
            // which runs in place when the caller is already on the main thread.
            Object outcome = BuildersKt.withContext(
                    Dispatchers.getMain().getImmediate(),
                    new SetCookiesTask(cookies, $this, domain, null),
            $completion
            );
            // If withContext suspended, its marker is passed up so the caller resumes later.
            // Otherwise the task has finished and Unit is returned.
            return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : Unit.INSTANCE;
        }
        return Unit.INSTANCE;

    }
}
