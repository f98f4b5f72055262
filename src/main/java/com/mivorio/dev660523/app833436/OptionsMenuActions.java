/*
 * Looks up the theme that each activity declares in the manifest.
 */
package com.mivorio.dev660523.app833436;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class OptionsMenuActions {
    private OptionsMenuActions() {
    }

    /**
     * The theme that the manifest gives the activity, or the application's theme when the
     * activity names none.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            // getThemeResource already falls back to the application theme when the activity sets
            // none; the catch covers a component that the PackageManager does not know.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
