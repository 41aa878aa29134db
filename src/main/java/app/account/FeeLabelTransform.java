/*
 * Turns one checkout fee object into the text shown for it.
 */
package app.account;

import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.symetor.client.net.StoreJson;

/** A fee of the checkout summary as its plain-text name. */
public final class FeeLabelTransform extends Lambda implements Function1 {
    public final int kind;
    public final ViewFactory factory;

    public FeeLabelTransform(int kind, ViewFactory factory) {
        super(1);
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final Object invoke(Object fee) {
        // The argument is cast to JsonObject, so any other type throws ClassCastException. Its
        // name string is passed through ViewFactory.trimString.
        return ViewFactory.trimString(StoreJson.getString("name", (JsonObject) fee));
    }
}
