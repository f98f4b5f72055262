/*
 * Shows or hides a screen's ad container from the screen's isAdsEnabled answer; showAd and loadAd
 * end in the same visibility switch.
 */
package com.mivorio.dev660523.app833436;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad glue: no ad network is named, so no ad is ever loaded. The ad area is
 * shown only while the screen's ads are enabled, so with ads off it takes no room.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void showAd(MivorioActivity activity, LinearLayout container) {
        loadAd(activity, container, AdPlacement.Position.CONTENT);
    }

    public static void loadAd(MivorioActivity activity, LinearLayout container, AdPlacement.Position position) {
        // A null container is skipped, so a screen without an ad area may call this without a
        // check of its own.
        if (container != null) {
            container.setVisibility(activity.isAdsEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
