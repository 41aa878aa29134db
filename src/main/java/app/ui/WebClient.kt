/*
 * Drives the activity's web views. The main-page client shows and hides the error view, stops the
 * refresh spinner, applies support-mode styling and schedules follow-up actions after each load.
 * The other client never shows its own pages and forwards URLs to the main view. Unknown modes
 * fall back to the default WebViewClient behaviour. The activity's flags are read again on every
 * finished load, so each scheduled action repeats on later loads until its flag changes.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.isVisible

import com.symetor.client.R
import com.symetor.client.WebViewActivity

/**
 * Injects one style element, found again by its id so repeated runs replace the rules instead of
 * adding more. The rules hide every body child except the chat widget container and a status
 * element, and stretch the widget to fill the viewport. The script returns 'ok' or 'error', but it
 * is run with no callback.
 */
private const val SUPPORT_MODE_SCRIPT =
    "(function () {\n  try {\n    var style = document.getElementById('dpa-support-mode-style');\n    if (!style) {\n      style = document.createElement('style');\n      style.id = 'dpa-support-mode-style';\n      document.head.appendChild(style);\n    }\n    style.textContent = `\n      :root {\n        --dpa-support-bottom-gap: 0px;\n      }\n      html, body {\n        margin: 0 !important;\n        padding: 0 !important;\n        width: 100% !important;\n        height: 100% !important;\n        background: #fafafa !important;\n        overflow: hidden !important;\n      }\n      body > *:not(.chatway--container):not(#dpa-support-status) {\n        display: none !important;\n      }\n      #dpa-support-status {\n        z-index: 2147483647 !important;\n      }\n      .chatway--container {\n        position: fixed !important;\n        inset: 0 !important;\n        width: 100vw !important;\n        height: 100vh !important;\n        max-width: none !important;\n        max-height: none !important;\n        padding-bottom: 0 !important;\n        box-sizing: border-box !important;\n        z-index: 2147483000 !important;\n      }\n      .chatway--frame-container {\n        left: 0 !important;\n        right: 0 !important;\n        bottom: 0 !important;\n        width: 100vw !important;\n        height: 100vh !important;\n        max-height: 100vh !important;\n        border-radius: 0 !important;\n      }\n      .chatway--chat--widget--container.chatway--expanded {\n        height: 100vh !important;\n        max-height: 100vh !important;\n      }\n      .chatway--widget-frame {\n        width: 100% !important;\n        height: 100% !important;\n        border-radius: 0 !important;\n      }\n      .chatway--trigger-container {\n        display: none !important;\n      }\n    `;\n    return 'ok';\n  } catch (error) {\n    return 'error';\n  }\n})();"

// mode 0: client of the main page; mode 1: hands new-window navigations back to the main view
class WebClient(
    private val activity: WebViewActivity,
    private val mode: Int,
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        when (mode) {
            1 -> {
                // Posted, so the main view starts the load after this callback has returned; no
                // loading indicator is shown.
                activity.binding.webView.post {
                    activity.openSourceUrlInWebView(Uri.parse(url), loadingIndicator = false)
                }
                // This view only forwards, so its own load is stopped and the view is destroyed
                // right after the URL is handed over.
                view.stopLoading()
                view.destroy()
            }

            // A new main-page load hides the last load's error view; onReceivedError shows it again.
            0 -> {
                super.onPageStarted(view, url, favicon)
                activity.binding.errorGroup.isVisible = false
            }

            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        when (mode) {
            0 -> {
                super.onPageFinished(view, url)
                // Any finished main-page load clears the refresh spinner.
                activity.binding.swipeRefresh.isRefreshing = false
                // Reapplied after every finished load, because a new document starts without the
                // injected style.
                if (activity.supportMode) {
                    activity.binding.webView.evaluateJavascript(SUPPORT_MODE_SCRIPT, null)
                }
                val delay = if (activity.supportMode) 250L else 700L
                // Taken only outside support mode, so the delay here is 700 ms; it fires after
                // every finished load while openSupportOnStart stays set.
                if (
                    activity.openSupportOnStart &&
                    !activity.supportMode
                ) {
                    activity.binding.webView.postDelayed({
                        activity.openSupportChat()
                    }, delay)
                }
                // Stops once accountReady is true, which checkAccountReady sets on success.
                if (activity.finishOnAccountReady && !activity.accountReady) {
                    activity.binding.webView.postDelayed({
                        activity.handleAccountPage()
                    }, 250L)
                }
                // Same pattern as the account check: retried 250 ms after each finished load until
                // loggedOut is true.
                if (activity.finishOnAccountLoggedOut && !activity.loggedOut) {
                    activity.binding.webView.postDelayed({
                        activity.handleLoggedOutPage()
                    }, 250L)
                }
            }

            else -> super.onPageFinished(view, url)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        when (mode) {
            0 -> {
                super.onReceivedError(view, request, error)
                // Failed subresources such as images are ignored; only a failed top-level page
                // brings up the error view.
                if (request.isForMainFrame) {
                    activity.binding.swipeRefresh.isRefreshing = false
                    activity.binding.errorGroup.isVisible = true
                    // With no active network, or one without the internet capability, the offline
                    // text is shown; otherwise the generic load error is shown.
                    activity.binding.errorText.text = if (isOnline()) {
                        activity.getString(R.string.web_load_error_message)
                    } else {
                        activity.getString(R.string.web_offline_message)
                    }
                }
            }

            else -> super.onReceivedError(view, request, error)
        }
    }

    /**
     * HTTP error statuses never show the error view in either mode; only failures reported to
     * onReceivedError do.
     */
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
    ) {
        when (mode) {
            0 -> super.onReceivedHttpError(view, request, errorResponse)
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    /**
     * In mode 0 the activity decides, and true keeps the URL out of this web view. In other modes
     * the request is always consumed and this view is destroyed.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = when (mode) {
        0 -> activity.shouldOverrideUrl(request.url)
        else -> {
            // When the activity's check returns false, the URL is loaded in the main view instead;
            // when it returns true, nothing more is done here.
            if (!activity.shouldOverrideUrl(request.url)) {
                val url = request.url
                activity.binding.webView.post {
                    activity.openSourceUrlInWebView(url, loadingIndicator = false)
                }
            }
            view.destroy()
            true
        }
    }

    /**
     * True only for an active network whose capabilities include internet; a missing network or
     * missing capabilities both count as offline.
     */
    private fun isOnline(): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network = manager.activeNetwork ?: return false
        val capabilities: NetworkCapabilities =
            manager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

/** WebViewActivity.openSourceUrlInWebView with the named argument used above. */
private fun WebViewActivity.openSourceUrlInWebView(uri: Uri, loadingIndicator: Boolean) = openSourceUrlInWebView(uri, loadingIndicator)

/** WebViewActivity.shouldOverrideUrl for this activity. */
private fun WebViewActivity.shouldOverrideUrl(uri: Uri) = WebViewActivity.shouldOverrideUrl(this, uri)
