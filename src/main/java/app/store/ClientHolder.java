/*
 * Creates one StoreApiClient on first use and hands that same instance to every later caller,
 * using double-checked locking on a volatile field.
 */
package app.store;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ClientHolder {

    public static volatile StoreApiClient cachedClient;
    public static final ClientHolder INSTANCE = new ClientHolder();
    
    public static StoreApiClient getClient(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        StoreApiClient storeApiClient;
        if ((storeApiClient = ClientHolder.cachedClient) == null) {
            synchronized (ClientHolder.class) {
                // Read again under the lock so that two threads passing the first check build only
                // one client.
                if ((storeApiClient = ClientHolder.cachedClient) == null) {
                    // The application context is kept rather than the caller's, so an activity
                    // passed in is not held by the cached client.
                    final Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    storeApiClient = new StoreApiClient(applicationContext);
                    ClientHolder.cachedClient = storeApiClient;
                }
            }
        }
        return storeApiClient;
    }
}
