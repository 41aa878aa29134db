/*
 * Handles a dialog button click for one of two dialogs, chosen by kind, with target and extra
 * holding that dialog's objects. Kind 0 reads a search field and, if the trimmed text has content,
 * opens the product list screen with the query and a results title. Any other kind launches an
 * update install coroutine on the prompt activity's lifecycle scope for the given manifest.
 */
package app.ui;

import com.symetor.client.R;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.symetor.client.MainActivity;
import com.symetor.client.ui.ProductListActivity;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.text.StringsKt;
import app.update.UpdateInstallJob;
import app.update.UpdateManifest;
import app.update.UpdatePrompt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The casts in onClick fix the types: for kind 0, target is a MainActivity and extra a
     * TextInputEditText; for any other kind, an UpdatePrompt and an UpdateManifest.
     */
    public final Object extra;
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String query;
        int kind = this.kind;
        Object extra = this.extra;
        Object target = this.target;
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                TextInputEditText input = (TextInputEditText) extra;
                Editable text = input.getText();
                // A null Editable is read as an empty string, which fails the blank check below,
                // so nothing is started.
                if (text == null || (query = text.toString()) == null) {
                    query = "";
                }
                // For example, "  shoes " becomes "shoes", which is sent as extra_query; a field
                // holding only spaces trims to empty and no screen opens.
                String trimmed = StringsKt.trim((CharSequence) query).toString();
                if (!StringsKt.isBlank(trimmed)) {
                    query = StringsKt.trim((CharSequence) trimmed).toString();
                    if (StringsKt.isBlank(query)) {
                        Toast.makeText(activity, R.string.search_empty_query, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(activity, ProductListActivity.class);
                        intent.putExtra("extra_query", query);
                        intent.putExtra("extra_title", activity.getString(R.string.search_results_title));
                        activity.startActivity(intent);
                    }
                }
                return;
            default:
                UpdatePrompt prompt = (UpdatePrompt) target;
                UpdateManifest manifest = (UpdateManifest) extra;
                // The job runs in the activity's lifecycle scope, so it is cancelled when that
                // lifecycle is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(prompt.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateInstallJob(prompt, manifest, null));
                return;
        }
    }
}
