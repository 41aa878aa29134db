/*
 * A Drawable whose behaviour is picked by kind, which is set by whichever constructor runs. For
 * kind 0, draw reads the PhysicalButton's corner radius, paints and press values on every call.
 * The button therefore changes its pressed look by updating those fields and invalidating.
 * setAlpha and setColorFilter change the button's tintPaint object, which the button itself holds.
 */
package app.account;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.ActionBarContainer;

import com.symetor.client.ui.PhysicalButton;

/**
 * Kind 0 paints a PhysicalButton from its own paints and offsets. Kind 1 delegates to the
 * drawables of an ActionBarContainer, whose fields are private to the library: it draws nothing.
 */
public final class WrapperDrawable extends Drawable {
    /**
     * 0 for a PhysicalButton and 1 for an ActionBarContainer. It decides which type target is cast
     * to in each method.
     */
    public final int kind;
    public final View target;

    public WrapperDrawable(ActionBarContainer actionBarContainer) {
        super();
        this.kind = 1;
        target = actionBarContainer;
    }

    public WrapperDrawable(PhysicalButton physicalButton) {
        super();
        this.kind = 0;
        target = physicalButton;
    }

    private final void applyColorFilter(ColorFilter filter) {
    }

    @Override
    public final void draw(Canvas canvas) {
        switch (kind) {
            case 0: {
                RectF bounds;
                // A new RectF is built from the bounds on every draw, so the changes below never
                // touch the drawable's own bounds.
                bounds = new RectF(getBounds());

                PhysicalButton physicalButton;
                physicalButton = (PhysicalButton) target;

                // The bottom layer fills the full bounds with highlightPaint. It shows only where
                // the face drawn next leaves a gap.
                canvas.drawRoundRect(
                        bounds,
                        physicalButton.cornerRadius,
                        physicalButton.cornerRadius,
                        physicalButton.highlightPaint
                );

                // --- Downward movement ---
                bounds.top += physicalButton.pressProgress;
                // Example: bounds from 0 to 100 with pressOffset 6. At pressProgress 0 the face
                // spans 0 to 94, leaving a 6-pixel highlight strip below it. At pressProgress 2 it
                // spans 2 to 96. At 6 it spans 6 to 100 and hides the strip.
                bounds.bottom -= physicalButton.pressOffset - physicalButton.pressProgress;

                canvas.drawRoundRect(
                        bounds,
                        physicalButton.cornerRadius,
                        physicalButton.cornerRadius,
                        physicalButton.tintPaint
                );

                // Inset by half the stroke width because a stroke is centred on its path. Without
                // the inset, half the outline would fall outside the face.
                bounds.inset(
                        physicalButton.strokePaint.getStrokeWidth() / 2,
                        physicalButton.strokePaint.getStrokeWidth() / 2
                );

                canvas.drawRoundRect(
                        bounds,
                        physicalButton.cornerRadius,
                        physicalButton.cornerRadius,
                        physicalButton.strokePaint
                );

                break;
            }

            default: {
                ActionBarContainer container;
                container = (ActionBarContainer) target;

                boolean isSplit;

                Drawable drawable;

                break;
            }
        }
    }

    @Override
    public final int getOpacity() {
        switch (kind) {
            case 0: {
                // Translucent because the rounded corners leave transparent pixels.
                return PixelFormat.TRANSLUCENT;
            }

            default: {
                return 0;
            }
        }
    }

    @Override
    public void getOutline(Outline outline) {
        switch (kind) {
            case 1: {
                ActionBarContainer container;
                container = (ActionBarContainer) target;

                boolean isSplit;

                Drawable drawable;

                break;
            }

            default: {
                // Kinds other than 1 use the default Drawable outline.
                super.getOutline(outline);
            }
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        switch (kind) {
            case 0: {
                PhysicalButton physicalButton;
                physicalButton = (PhysicalButton) target;

                // Only the face paint takes the alpha; the highlight and stroke keep theirs.
                // invalidateSelf requests a redraw with the new value.
                physicalButton.tintPaint.setAlpha(alpha);
                invalidateSelf();
                break;
            }
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Kind 1 ignores the filter. Kind 0 applies it to the face paint only.
        switch (kind) {
            case 0: {
                PhysicalButton physicalButton;
                physicalButton = (PhysicalButton) target;

                physicalButton.tintPaint.setColorFilter(colorFilter);
                invalidateSelf();
                break;
            }
        }
    }
}
