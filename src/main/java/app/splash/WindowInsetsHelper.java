/*
 * Static pass-throughs to platform calls. They create a ContentInfo builder from a clip and
 * source, set flags, extras and a link URI on a caller-held builder, and read the top two rounded
 * corners from window insets.
 */
package app.splash;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static ContentInfo.Builder createContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static RoundedCorner topLeftRoundedCorner(WindowInsets insets) {
        // Position 0 is RoundedCorner.POSITION_TOP_LEFT, and 1 below is POSITION_TOP_RIGHT.
        return insets.getRoundedCorner(0);
    }

    public static RoundedCorner topRightRoundedCorner(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }
}
