package app.update

import com.google.gson.annotations.SerializedName

/** The update manifest served at [AppUpdateManager.MANIFEST_URL]. */
data class UpdateManifest(
    @SerializedName("version_code") val versionCode: Int = 0,
    @SerializedName("version_name") val versionName: String = "",
    @SerializedName("min_version_code") val minVersionCode: Int = 0,
    @SerializedName("apk_url") val apkUrl: String = "",
)
