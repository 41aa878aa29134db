/*
 * Draws a navigation chevron on the end side of a flat MaterialButton row. The constructor loads
 * the drawable, removes the vertical insets and widens the end padding so the label leaves room
 * for the icon; onDraw then places the icon vertically centered.
 */
package com.symetor.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public final class NavigationRow extends MaterialButton {

    public final Drawable chevron;

    public NavigationRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // requireNonNull throws when the drawable cannot be loaded, so construction fails instead
        // of onDraw failing later.
        chevron = Objects.requireNonNull(ContextCompat.getDrawable(context, 2_131_165_334));
        setInsetTop(0);
        setInsetBottom(0);
        setPaddingRelative(getPaddingStart(), getPaddingTop(),
                getResources().getDimensionPixelSize(2_131_100_470), getPaddingBottom());
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        var size = getResources().getDimensionPixelSize(2_131_100_476);
        var padding = getResources().getDimensionPixelSize(2_131_100_451);
        // A layout direction of 1 puts the icon at the left edge. For example, a width of 300,
        // padding 16 and size 24 give left 16 in that case, or 260 otherwise.
        int left = getLayoutDirection() == 1 ? padding : getWidth() - padding - size;
        // For example, a height of 48 with size 24 gives bounds from 12 to 36, centering the icon.
        int top = (getHeight() - size) / 2;
        int bottom = (getHeight() + size) / 2;
        var drawable = chevron;
        drawable.setBounds(left, top, left + size, bottom);
        drawable.draw(canvas);
    }
}
