/*
 * Forwards a screen's ad request to AdManager, which only shows or hides the container;
 * onActivityCreated does nothing.
 */
package com.mivorio.dev660523.app833436;

import android.widget.LinearLayout;

/**
 * Stand-in for the ad glue: hands on to AdManager. No ad network is named.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /**
     * Always asks for the CONTENT placement, the only Position there is.
     */
    public static void loadContentAd(MivorioActivity activity, LinearLayout container) {
        AdManager.loadAd(activity, container, AdPlacement.Position.CONTENT);
    }

    /**
     * An ad network would count screens here; with none there is nothing to tell.
     */
    public static void onActivityCreated() {
    }
}
