/*
 * Draws a button that sinks by a fixed offset when pressed and can show a spinning arc. setPressed
 * animates pressProgress toward the offset, and onDraw shifts the content down by that amount;
 * refreshTint picks a color for tintPaint from the enabled and outlined states. The initialized
 * flag stays false until the constructor finishes, so overrides the superclass constructor may
 * call do nothing before the paints and flags exist.
 */
package com.symetor.client.ui;

import app.account.WrapperDrawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import app.ui.ThemeAttrs;

public final class PhysicalButton extends MaterialButton {

    public final float pressOffset = getResources().getDimension(2_131_099_730);
    public final float cornerRadius = getResources().getDimension(2_131_099_744);
    public final Paint tintPaint;
    public final Paint strokePaint;
    public final Paint highlightPaint;
    public final Paint arcPaint;
    public final boolean outlined;
    public final boolean initialized;
    public float pressProgress;
    public ValueAnimator pressAnimator;
    /**
     * When true, onDraw adds a 270-degree arc near the right padding and keeps redrawing while
     * animators are enabled.
     */
    public boolean showSpinner;

    public PhysicalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint(1);
        arcPaint.setColor(context.getColor(2_131_034_912));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);

        var bg = new GradientDrawable();
        bg.setCornerRadius(cornerRadius);
        bg.setStroke(getResources().getDimensionPixelSize(2_131_099_743),
                context.getColor(2_131_034_168));

        tintPaint = new Paint(1);

        strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        strokePaint.setColor(context.getColor(2_131_034_168));

        highlightPaint = new Paint(1);
        highlightPaint.setColor(context.getColor(2_131_034_157));

        TypedArray attrsArray = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrs);
        // Index 0 of the styled attributes decides outlined, and defaults to false when the
        // attribute is absent.
        this.outlined = attrsArray.getBoolean(0, false);
        attrsArray.recycle();

        setStateListAnimator(null);
        setElevation(0.0F);
        setMinimumHeight(getResources().getDimensionPixelSize(2_131_099_731));
        setTextColor(context.getColor(2_131_034_912));
        setBackgroundTintList(null);
        var wrapper = new WrapperDrawable(this);
        setBackground(new RippleDrawable(
                ColorStateList.valueOf(404_889_886),
                wrapper, null));

        // This is set last, so the refreshTint call below and later state changes are the first
        // ones to act.
        this.initialized = true;
        refreshTint();
    }

    /**
     * Picks the disabled color first, then the outlined color, then the default. It invalidates
     * the background so the drawing uses the new color.
     */
    public void refreshTint() {
        if (!initialized) return;
        int colorRes;
        if (!isEnabled()) colorRes = 2_131_034_904;
        else if (outlined) colorRes = 2_131_034_148;
        else colorRes = 2_131_034_902;
        var color = getContext().getColor(colorRes);
        tintPaint.setColor(color);
        var bg = getBackground();
        if (bg != null) bg.invalidateSelf();
    }

    /**
     * Cancels any running animation and resets the offset, so a reattached button draws unpressed.
     */
    @Override public void onDetachedFromWindow() {
        if (pressAnimator != null) pressAnimator.cancel();
        pressProgress = 0.0F;
        super.onDetachedFromWindow();
    }

    @Override public void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The whole superclass drawing shifts down by pressProgress. restoreToCount below undoes
        // this for later drawing.
        canvas.translate(0.0F, pressProgress);
        super.onDraw(canvas);
        if (showSpinner) {
            float density = getResources().getDisplayMetrics().density;
            float radius = density * 12;
            float centerX = getWidth() - getPaddingRight() - radius;
            float centerY = getHeight() / 2.0F;
            boolean animationsEnabled = ValueAnimator.areAnimatorsEnabled();
            // One turn takes 900 ms. For example, an uptime of 1450 gives 550 × 0.4 = 220 degrees.
            // With animators off, the arc stays at 0.
            float startAngle = animationsEnabled
                    ? (float) (SystemClock.uptimeMillis() % 900) * 0.4F : 0.0F;
            var rect = new RectF(centerX - radius, centerY - radius,
                    centerX + radius, centerY + radius);
            canvas.drawArc(rect, startAngle, 270.0F, false, arcPaint);
            // Redrawing about every 32 ms keeps the arc turning, but only while animators are
            // enabled.
            if (ValueAnimator.areAnimatorsEnabled()) postInvalidateDelayed(32L);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (initialized) {
            // Disabling drops any press at once: it cancels the animation, zeroes the offset and
            // clears the pressed state.
            if (!enabled) {
                if (pressAnimator != null) pressAnimator.cancel();
                this.pressProgress = 0.0F;
                setPressed(false);
            }
            refreshTint();
        }
    }

    @Override public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (!initialized) return;
        if (pressAnimator != null) pressAnimator.cancel();
        // The target is the full offset only when pressed and enabled; otherwise it is 0, which
        // also covers release.
        float target = (pressed && isEnabled()) ? pressOffset : 0.0F;

        // When system animations are off, the offset jumps straight to the target and both the
        // background and the view redraw.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            pressProgress = target;
            var bg = getBackground();
            if (bg != null) bg.invalidateSelf();
            invalidate();
            return;
        }

        // Starting from the current progress keeps a press reversed mid-animation continuous.
        // Pressing takes 80 ms and releasing takes 120 ms.
        var animator = ValueAnimator.ofFloat(pressProgress, target);
        animator.setDuration(pressed ? 80L : 120L);
        animator.addUpdateListener(anim -> {
            pressProgress = (float) anim.getAnimatedValue();
            var bg = getBackground();
            if (bg != null) bg.invalidateSelf();
            invalidate();
        });
        animator.start();
        this.pressAnimator = animator;
    }
}
