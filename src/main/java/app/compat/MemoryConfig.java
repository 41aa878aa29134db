/*
 * Chooses the share of device RAM to use: 0.2 by default and 0.15 on devices the system reports as
 * low-RAM, with pooled allocation and native preference always on.
 */
package app.compat;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Options for memory allocation.
 */
public final class MemoryConfig {
    public final double ramFraction;
    public final boolean pooledAllocation = true;
    public final boolean preferNative = true;

    public MemoryConfig(Context context) {
        double ramFraction = 0.2;
        // If the ActivityManager is missing, checkNotNull throws, and this or any other exception
        // keeps the 0.2 default.
        try {
            ActivityManager activityManager = ContextCompat.getSystemService(
                    context,
                    ActivityManager.class
            );
            Intrinsics.checkNotNull(activityManager);
            if (activityManager.isLowRamDevice()) {
                ramFraction = 0.15;
            }
        } catch (Exception exception) {
        }
        this.ramFraction = ramFraction;
    }
}
