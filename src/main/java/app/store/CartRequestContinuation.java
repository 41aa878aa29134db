/*
 * Suspension frame for CartRepository.request that holds the repository, a JsonObject and an
 * HttpUrl between steps. On resumption it saves the value, sets the top bit of label and re-enters
 * request with null arguments and this frame.
 */
package app.store;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import okhttp3.HttpUrl;
import com.google.gson.JsonObject;

public final class CartRequestContinuation extends ContinuationImpl {
    public CartRepository L$0;
    public JsonObject L$1;
    public HttpUrl L$2;
    public Object result;
    public int label;
    public final CartRepository this$0;

    public CartRequestContinuation(CartRepository cartRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = cartRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.request(null, null, this);
    }
}
