/*
 * Reads two device facts from Android through the application instance, so both need
 * MivorioApplication.onCreate to have run first.
 */
package com.mivorio.dev660523.app833436;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

/**
 * What Android says about this device.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when this user may not set a wallpaper.
     */
    public static boolean isWallpaperBlocked() {
        // isSetWallpaperAllowed exists from API 24 (N); on older versions the check stops early
        // and the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /**
     * True on a low-RAM device.
     */
    public static boolean isLowEnd() {
        ActivityManager activityManager = (ActivityManager) MivorioApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice exists from API 19 (KITKAT), so older devices count as not low-end; the
        // version test short-circuits before the call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activityManager.isLowRamDevice();
    }
}
