/*
 * Four ValueAnimator update listeners, each run on every animation frame. Three of them read
 * animatedValue as a Float and write it into their target. AnimationUpdateHandler only forces a
 * parent view to redraw.
 */
package app.ui.effects

import android.animation.ValueAnimator
import android.view.View
import app.actionbar.ActionBarController
import app.compat.CompatWrapper
import app.field.ClearIconDelegate
import app.indicator.FadeIndicator
import com.symetor.client.ui.PhysicalButton

class AnimationUpdateHandler(
    private val target: CompatWrapper,
    view: View,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        ((target.delegate as ActionBarController).container.parent as View).invalidate()
    }
}

class PressProgressUpdateHandler(
    private val target: PhysicalButton,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        target.pressProgress = animation.animatedValue as Float
        // Both the background drawable and the view are invalidated, so each redraws with the new
        // pressProgress.
        target.getBackground()?.invalidateSelf()
        target.invalidate()
    }
}

class FadeUpdateHandler(
    private val target: FadeIndicator,
): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val alpha = animator.animatedValue as Float

        // The fraction is scaled by 255 and truncated, so 0.5 gives 127.
        target.fadeTarget.setAlpha((255 * alpha).toInt())

        target.fadeProgress = alpha
    }
}

class IconAlphaUpdateHandler(
    private val fastOutSlowInEasing: ClearIconDelegate,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        with(fastOutSlowInEasing) {
            iconView.setAlpha(
                (animation.animatedValue as Float),
            )
        }
    }
}
