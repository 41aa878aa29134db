package app.ui

import com.symetor.client.MainActivity

/**
 * Same check as the flexible variant, but with flexible fallback disabled.
 */
internal suspend fun MainActivity.immediateUpdateCheck() {
    appUpdateManager.checkForUpdate(allowFlexibleFallback = false)
}
