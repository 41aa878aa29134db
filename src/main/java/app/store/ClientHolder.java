package app.store;

import android.content.Context;

public final class ClientHolder {

    public static volatile StoreApiClient cachedClient;
    public static final ClientHolder INSTANCE = new ClientHolder();
    
    public final StoreApiClient getClient(final Context context) {
        O1.h_2.e(context, "context");
        StoreApiClient storeApiClient;
        // Double-checked locking: the volatile field publishes the built client to other threads,
        // and the lock ensures only one client is created.
        if ((storeApiClient = ClientHolder.cachedClient) == null) {
            synchronized (this) {
                if ((storeApiClient = ClientHolder.cachedClient) == null) {
                    // The static field holds only the application context, never the caller's
                    // activity.
                    final Context applicationContext = context.getApplicationContext();
                    O1.h_2.d(applicationContext, "getApplicationContext(...)");
                    storeApiClient = new StoreApiClient(applicationContext);
                    ClientHolder.cachedClient = storeApiClient;
                }
            }
        }
        return storeApiClient;
    }
}
