package app.update

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.symetor.client.R

/** The update dialog; its button runs the install job (DialogClickListener kind 1). */
class UpdatePrompt(@JvmField val activity: AppCompatActivity) {

    /** A required update can't be put off: no "later" button and no cancel. */
    fun show(manifest: UpdateManifest, required: Boolean): AlertDialog {
        val builder = MaterialAlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.update_title, manifest.versionName))
            .setMessage(if (required) R.string.update_required_message else R.string.update_message)
            .setCancelable(!required)
            .setPositiveButton(R.string.update_install, DialogClickListener(this, 1, manifest))
        if (!required) {
            builder.setNegativeButton(R.string.update_later, null)
        }
        return builder.show()
    }
}
