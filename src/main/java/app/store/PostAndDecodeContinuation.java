/*
 * Saved frame for a suspended postAndDecode call that keeps the TypeToken and Class used for
 * decoding. When resumed it stores the result, sets label's sign bit and calls postAndDecode again
 * with this frame.
 */
package app.store;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.google.gson.reflect.TypeToken;

public final class PostAndDecodeContinuation extends ContinuationImpl {
    public int label;
    public TypeToken typeToken;
    public Class type;
    public final MobileApiClient outer;
    public Object result;

    public PostAndDecodeContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.postAndDecode(null, null, null, this);
    }
}
