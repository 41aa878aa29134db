/*
 * Fetches the terms page off the main thread and strips it down to plain text. It shows the result
 * in the dialog's text view, but only while the dialog is still showing. A blank result or any
 * exception shows a fallback message instead.
 */
package app.account

import android.app.Dialog
import android.widget.TextView
import app.store.HtmlPatterns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.core.text.HtmlCompat as HtmlText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun launchLoadTerms(owner: LifecycleOwner, dialog: Dialog, textView: TextView) = owner.lifecycleScope.launch { loadTerms(dialog, textView) }

suspend fun loadTerms(dialog: Dialog, textView: TextView) {
    try {
        // The fetcher is cast to a suspend lambda with a receiver and invoked with the IO
        // coroutine scope as that receiver.
        val value = withContext(Dispatchers.IO) {
            (PageContentFetcher(2, null) as suspend CoroutineScope.() -> String).invoke(this)
        }
        // HTML comments are removed first, then the cleanup pattern. The rest is parsed with flag
        // 0 and trimmed.
        val output = HtmlText.fromHtml(
            HtmlPatterns.cleanupPattern.replace(
                HtmlPatterns.commentPattern.replace(value, ""),
                "",
            ),
            0,
        ).toString().trim()
        // Text that is empty after cleanup is treated as a failure, so the fallback message is
        // shown.
        if (output.isBlank()) throw IllegalStateException("Check failed.")
        // This check avoids writing into a dialog that was dismissed while the fetch ran.
        if (dialog.isShowing) textView.text = output
    } catch (e: Exception) {
        if (dialog.isShowing) textView.text = "条款暂时无法加载，请稍后再试。"
    }
}
