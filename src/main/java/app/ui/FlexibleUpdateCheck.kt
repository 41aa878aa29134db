package app.ui

import com.symetor.client.MainActivity

/**
 * Same check as the immediate variant, but with flexible fallback allowed.
 */
internal suspend fun MainActivity.flexibleUpdateCheck() {
    appUpdateManager.checkForUpdate(allowFlexibleFallback = true)
}
