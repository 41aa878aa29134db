package app.ui.effects

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

// Yields the view itself, then every view below it.
suspend fun SequenceScope<View>.viewTraversalCoroutine(view: View) {
    // descendants leaves out the group itself, so the root is yielded here first.
    yield(view)
    if (view is ViewGroup) {
        yieldAll(view.descendants)
    }
}
