/*
 * Hands downloads started in the web view to the system DownloadManager, which saves the file to
 * the public Downloads folder and shows a notification during and after the transfer. The page's
 * user agent and the web view's cookies for the URL are copied onto the request, so the server
 * sees the same session. If enqueueing throws, the URL is offered to another app through a view
 * intent.
 */
package app.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil

import com.symetor.client.R
import com.symetor.client.WebViewActivity

class DownloadHandler(
    private val activity: WebViewActivity,
) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        // A download that starts during a security challenge is dropped without any message.
        if (activity.securityChallenge) {
            return
        }

        val request = DownloadManager.Request(Uri.parse(url!!)).apply {
            // Title and file name are guessed the same way, so the notification shows the saved
            // file's name.
            setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            setDescription(activity.getString(R.string.download_started))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
            setMimeType(mimetype)
            userAgent?.let { addRequestHeader("User-Agent", it) }
            CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
            setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype),
            )
        }

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        runCatching { manager.enqueue(request) }
            .onSuccess { activity.showToast(R.string.download_started) }
            .onFailure {
                // Fall back to letting another app handle the download
                activity.showToast(R.string.download_error)
                activity.startExternalIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
    }
}
