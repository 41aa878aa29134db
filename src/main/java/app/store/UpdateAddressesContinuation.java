/*
 * Saved frame for a suspended updateAddresses call. It holds the addresses, the text, the field
 * map and extra state across suspension. When resumed it stores the result, sets label's sign bit
 * and calls updateAddresses again with this frame.
 */
package app.store;

import com.symetor.client.data.MobileAddresses;

import java.util.Map;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateAddressesContinuation extends ContinuationImpl {
    public Object state;
    public MobileAddresses addresses;
    public String text;
    public final MobileApiClient outer;
    public Map fields;
    public int label;
    public Object result;

    public UpdateAddressesContinuation(MobileApiClient mobileApiClient, Continuation continuation) {
        super(continuation);
        this.outer = mobileApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.outer.updateAddresses(null, null, null, this);
    }
}
