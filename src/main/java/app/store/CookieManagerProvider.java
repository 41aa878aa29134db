/*
 * Function0 that returns Android's process-wide CookieManager instance. The two shared providers
 * differ only in kind.
 */
package app.store;

import android.webkit.CookieManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CookieManagerProvider extends Lambda implements Function0 {
    public static final CookieManagerProvider DEFAULT_PROVIDER = new CookieManagerProvider(0, 0);
    public static final CookieManagerProvider ALTERNATE_PROVIDER = new CookieManagerProvider(0, 1);
    public final int kind;

    public CookieManagerProvider(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Every kind, including unknown values, returns the same CookieManager.getInstance()
        // object.
        switch (this.kind) {
            case 0:
                return CookieManager.getInstance();
            default:
                return CookieManager.getInstance();
        }
    }
}
