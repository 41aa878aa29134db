/*
 * Saved frame for a suspended updateProfile call that keeps the client, the profile and its field
 * map. On resumption it records the delivered result, sets label's sign bit and re-enters
 * updateProfile with itself as the continuation.
 */
package app.store;

import com.symetor.client.data.MobileProfile;

import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateProfileContinuation extends ContinuationImpl {
    public MobileApiClient client;
    public MobileProfile profile;
    public Map fields;
    public final MobileApiClient outer;
    public int label;
    public Object result;

    public UpdateProfileContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.updateProfile(null, null, this);
    }
}
