/*
 * Handles the address save button of NativeAccountActivity as a one-argument Kotlin function that
 * takes the tapped MaterialButton. Taps are ignored while the activity is loading or saving.
 * Otherwise the form is collected through cartLoader. An InvalidAddressException's message is
 * shown in the status view and stops the save. A valid form marks the activity busy and launches
 * SaveAddressesTask on the activity's lifecycle scope with the label, the current addresses and
 * the collected map.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.store.InvalidAddressException;
import com.symetor.client.data.MobileAddresses;
import com.symetor.client.ui.NativeAccountActivity;
import com.google.android.material.button.MaterialButton;

import java.util.LinkedHashMap;

public final class AddressSaveAction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final NativeAccountActivity activity;
    public final String label;
    public final AddressFormView cartLoader;
    public final MobileAddresses addresses;

    public AddressSaveAction(NativeAccountActivity nativeAccountActivity, AddressFormView addressFormView, String str, MobileAddresses mobileAddresses) {
        super(1);
        this.activity = nativeAccountActivity;
        this.cartLoader = addressFormView;
        this.label = str;
        this.addresses = mobileAddresses;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a MaterialButton; any other type throws ClassCastException, and
        // null fails the not-null check.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((MaterialButton) obj, "it");
        NativeAccountActivity nativeAccountActivity = this.activity;
        boolean z = nativeAccountActivity.loading;
        if (!z && !nativeAccountActivity.saving) {
            LinkedHashMap map;
            try {
                // The cast requires collectAddress to return a LinkedHashMap; any other Map type
                // throws ClassCastException here.
                map = (LinkedHashMap) this.cartLoader.collectAddress();
            } catch (InvalidAddressException e) {
                TextView textView = nativeAccountActivity.status;
                if (textView == null) {
                    // status is a lateinit view on the activity, so reading it before it is set
                    // throws UninitializedPropertyAccessException instead of showing the message.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                textView.setText(e.getMessage());
                View view = nativeAccountActivity.status;
                if (view == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
                    throw null;
                }
                view.setVisibility(0);
                return kotlin.Unit.INSTANCE;
            }
            // The busy state is set synchronously, before the coroutine is launched.
            nativeAccountActivity.setBusy(true);
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(nativeAccountActivity);
            MobileAddresses mobileAddresses = this.addresses;
            NativeAccountActivity nativeAccountActivity2 = this.activity;
            String str = this.label;
            // Because it runs in the activity's lifecycleScope, the save coroutine is cancelled
            // when the activity is destroyed.
            kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new SaveAddressesTask(nativeAccountActivity2, str, mobileAddresses, map).save(c));
        }
        return kotlin.Unit.INSTANCE;
    }
}
