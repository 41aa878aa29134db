/*
 * Static pass-throughs to Typeface.create with an explicit weight and upright style, and to
 * building PrecomputedText parameters from a paint.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TypefaceHelper {
    public static Typeface createWithWeight(Typeface base, int weight) {
        return Typeface.create(base, weight, false);
    }

    public static Typeface createBold(Typeface base) {
        // Weight 600 is the semi-bold step on Typeface's 1 to 1000 weight scale.
        return Typeface.create(base, 600, false);
    }

    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
