/*
 * Draws rounded outlines around radio options.
 */
@file:JvmName("OptionButtonStyle")

package app.account

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.RadioButton
import com.symetor.client.R

/** Outlines each option, the checked one with a thicker stroke. */
fun styleOptionButtons(buttons: List<RadioButton>, density: Float, context: Context) {
    buttons.forEach { button ->
        button.background = GradientDrawable().apply {
            cornerRadius = 8 * density
            // The drawable captures isChecked at call time, so this must run again after the
            // selection changes. At density 2.5 the stroke is 5 px when checked and 2 px when
            // unchecked.
            setStroke(((if (button.isChecked) 2 else 1) * density).toInt(), context.getColor(R.color.text_primary))
        }
    }
}
