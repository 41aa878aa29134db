package app.update

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's own update check against the shop's manifest. A version below min_version_code always
 * prompts (a required update); below version_code it prompts only when [checkForUpdate] allows the
 * flexible fallback (the menu check). A failed request shows nothing.
 */
class AppUpdateManager(private val activity: AppCompatActivity) {

    suspend fun checkForUpdate(allowFlexibleFallback: Boolean) {
        val manifest = try {
            withContext(Dispatchers.IO) { fetchManifest() }
        } catch (e: IOException) {
            return
        } catch (e: JsonParseException) {
            return
        }
        val installed = PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0),
        )
        val required = installed < manifest.minVersionCode
        if (required || (allowFlexibleFallback && installed < manifest.versionCode)) {
            UpdatePrompt(activity).show(manifest, required)
        }
    }

    private fun fetchManifest(): UpdateManifest {
        val request = Request.Builder().url(MANIFEST_URL).header("Accept", "application/json").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return Gson().fromJson(response.body?.string(), UpdateManifest::class.java)
                ?: throw IOException("empty update manifest")
        }
    }

    companion object {
        const val MANIFEST_URL = "https://shop.example/wp-json/dpa-mobile/v2/app-update"
        internal val client = OkHttpClient()
    }
}
