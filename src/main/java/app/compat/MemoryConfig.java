package app.compat;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import bitmap.BitmapConfigs;

import content.ContextHelper;

import kotlin.reflect.fallback.Intrinsics;

/**
 * Options for memory allocation.
 */
public final class MemoryConfig {
    public final double ramFraction;
    public final boolean pooledAllocation = true;
    public final boolean preferNative = true;

    public MemoryConfig(Context context) {
        Bitmap.Config[] config = BitmapConfigs.VALID_CONFIGS;
        // Defaults to 0.2 of RAM and drops to 0.15 on low-RAM devices.
        double ramFraction = 0.2;
        // A null service or any lookup failure is swallowed, and the 0.2 default stays.
        try {
            Object activityManagerUncast = ContextHelper.getSystemService(
                    context,
                    ActivityManager.class
            );
            Intrinsics.checkNotNull(activityManagerUncast);
            Object activityManagerCast = activityManagerUncast;
            ActivityManager activityManager = (ActivityManager)activityManagerCast;
            if (activityManager.isLowRamDevice()) {
                ramFraction = 0.15;
            }
        } catch (Exception exception) {
        }
        this.ramFraction = ramFraction;
    }
}
