/*
 * Holds the paint, text direction, break strategy and hyphenation frequency used to lay out text.
 * It can be built from raw values or copied from platform PrecomputedText.Params. Equality
 * compares the paint's text attributes instead of the paint object, so two instances with separate
 * but identically set paints are equal. hashCode and toString read the same paint attributes, so
 * changing the paint after construction changes both results.
 */
package widget;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Objects;

public final class TextLayoutParams {

    public final int breakStrategy;
    /**
     * Compared by reference in equals, not by behaviour.
     */
    public final TextDirectionHeuristic direction;
    public final int hyphenationFrequency;
    public final TextPaint paint;

    /**
     * Both int values are stored exactly as given, with no range check.
     */
    public TextLayoutParams(
            @NonNull TextPaint paint,
            @NonNull TextDirectionHeuristic textDir,
            int breakStrategy,
            int hyphenationFrequency
    ) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDir).build();
        }
        this.paint = paint;
        direction = textDir;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @RequiresApi(Build.VERSION_CODES.P)
    public TextLayoutParams(PrecomputedText.Params params) {
        paint = params.getTextPaint();
        direction = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TextLayoutParams)) return false;
        TextLayoutParams that = (TextLayoutParams) other;
        // Plain int fields are checked first, before any paint getters run.
        if (breakStrategy != that.breakStrategy
                || hyphenationFrequency != that.hyphenationFrequency) return false;
        TextPaint me = paint, you = that.paint;
        // Floats are compared exactly, so 14.0f and 14.000001f make two params unequal.
        if (me.getTextSize() != you.getTextSize()) return false;
        if (me.getTextScaleX() != you.getTextScaleX()) return false;
        if (me.getTextSkewX() != you.getTextSkewX()) return false;
        if (me.getLetterSpacing() != you.getLetterSpacing()) return false;
        if (me.isElegantTextHeight() != you.isElegantTextHeight()) return false;
        // TextUtils.equals treats two null feature settings as equal.
        if (!TextUtils.equals(me.getFontFeatureSettings(), you.getFontFeatureSettings()))
            return false;
        if (me.getFlags() != you.getFlags()) return false;
        if (!me.getTextLocales().equals(you.getTextLocales())) return false;
        // Both typefaces null counts as equal; only one null counts as unequal.
        if (me.getTypeface() == null ? you.getTypeface() != null :
                !me.getTypeface().equals(you.getTypeface())) return false;
        return direction == that.direction;
    }

    @Override
    public int hashCode() {
        // Uses every attribute equals compares except font feature settings, so equal objects
        // always hash alike; params differing only in feature settings share a hash.
        return Objects.hash(
                paint.getTextSize(),
                paint.getTextScaleX(),
                paint.getTextSkewX(),
                paint.getLetterSpacing(),
                paint.getFlags(),
                paint.getTextLocales(),
                paint.getTypeface(),
                paint.isElegantTextHeight(),
                direction,
                breakStrategy,
                hyphenationFrequency
        );
    }

    @Override
    public @NonNull String toString() {
        // Prints font variation settings, which equals does not compare, and leaves out paint
        // flags and font feature settings.
        final String paintValues =
                "textSize=" + paint.getTextSize()
                        + ", textScaleX=" + paint.getTextScaleX()
                        + ", textSkewX=" + paint.getTextSkewX()
                        + ", letterSpacing=" + paint.getLetterSpacing()
                        + ", elegantTextHeight=" + paint.isElegantTextHeight()
                        + ", textLocale=" + paint.getTextLocales()
                        + ", typeface=" + paint.getTypeface()
                        + ", variationSettings=" + paint.getFontVariationSettings();
        return "{" + paintValues
                + ", textDir=" + direction
                + ", breakStrategy=" + breakStrategy
                + ", hyphenationFrequency=" + hyphenationFrequency
                + "}";
    }
}
