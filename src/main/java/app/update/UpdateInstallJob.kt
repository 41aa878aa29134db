/*
 * Downloads a manifest's APK and opens the system package installer on it. The request and the
 * file write run on the IO dispatcher, while the toast and the installer launch run back on the
 * caller's context. A non-success status or any IOException shows a toast and returns before the
 * installer starts. The class lets a dialog button launch the same function as a coroutine block.
 */
package app.update

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.symetor.client.R
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Downloads the manifest's APK into the cache and hands it to the system installer. */
suspend fun updateInstallJob(prompt: UpdatePrompt, manifest: UpdateManifest) {
    val activity = prompt.activity
    // The name is fixed, so each download overwrites the previous file.
    val file = File(activity.cacheDir, "updates/shop-update.apk")
    try {
        withContext(Dispatchers.IO) {
            // Opening the output stream needs the updates folder to exist.
            file.parentFile?.mkdirs()
            val request = Request.Builder().url(manifest.apkUrl).build()
            AppUpdateManager.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            }
        }
    } catch (e: IOException) {
        Toast.makeText(activity, R.string.update_download_failed, Toast.LENGTH_SHORT).show()
        return
    }
    // The file is shared by content URI, and this authority must match a registered FileProvider
    // whose paths cover the file, or the call throws.
    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    activity.startActivity(
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
    )
}

/** The coroutine the prompt's button launches; the continuation argument is unused. */
class UpdateInstallJob(private val prompt: UpdatePrompt, private val manifest: UpdateManifest, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = updateInstallJob(prompt, manifest)
}
