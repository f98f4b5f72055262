/*
 * Offers ACTION_SET_WALLPAPER as another route. isFallbackAvailable tells whether any activity
 * resolves it, which launchFallback relies on, since startActivity throws
 * ActivityNotFoundException when nothing does.
 */
package com.mivorio.dev660523.app833436;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system's wallpaper picker, used when no app takes the set-as chooser.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /**
     * True where WallpaperManager does not exist (before API 5), so the chooser is the only way.
     */
    public static boolean prefersChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isFallbackAvailable() {
        // Uses the application's PackageManager, so no activity is needed, but MivorioApplication
        // must already be created.
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launchFallback(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
