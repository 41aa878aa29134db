/*
 * Coroutine body that downloads one page from a REST endpoint and returns its rendered content
 * string. invoke creates a fresh instance for the continuation and runs invokeSuspend.
 * invokeSuspend does the whole request synchronously, with no suspension point, wraps network and
 * HTTP failures in IllegalStateException, and closes the response on every path.
 */
package app.account;

import app.store.ShopHelper;

import com.google.gson.JsonParser;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import com.symetor.client.net.StoreJson;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PageContentFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PageContentFetcher) this
                .create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; each call makes a new instance with arity 2 bound to the
        // given continuation.
        return new PageContentFetcher(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Redirects are not followed, so a 3xx reply reaches the isSuccessful check, which accepts
        // only 200 to 299, and fails there.
        clientBuilder.followRedirects(false);
        OkHttpClient client = new OkHttpClient(clientBuilder);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(
                "https://shop.example/wp-json/wp/v2/pages/855?_fields=content");
        Response response;
        try {
            // execute blocks the calling thread until the response arrives.
            response = client.newCall(requestBuilder.build()).execute();
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked, so invokeSuspend declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        }
        String rendered;
        try {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Check failed.".toString());
            }
            ResponseBody body = response.body();
            Intrinsics.checkNotNull(body);
            // The body is read as text and parsed as a JSON object, then the string at
            // content.rendered is taken; the request asks only for the content field.
            rendered = StoreJson.getString("rendered", StoreJson.getObject("content", JsonParser.parseString(kotlin.io.TextStreamsKt.readText(body.charStream())).getAsJsonObject()));
        } catch (Throwable e) {
            // The failure is rethrown, and the finally closes the response with that error passed
            // to closeFinally.
            try {
                throw e;
            } finally {
                ShopHelper.closeFinally(response, e);
            }
        }
        // On success the response is closed with no error before the string is returned.
        ShopHelper.closeFinally(response, null);
        return rendered;
    }

    public PageContentFetcher(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
