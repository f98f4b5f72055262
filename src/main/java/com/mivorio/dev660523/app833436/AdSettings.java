/*
 * Answers whether ads are on from the network name alone.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;

/**
 * Stand-in for the ad glue: the app names no ad network, so no ads are loaded. A screen asks
 * for the network "none", and ads are off for it.
 */
public class AdSettings {
    public boolean isEnabled(Context context, String network) {
        // Any name but "none", including null, turns ads on; putting the literal first means a
        // null name needs no check.
        return !"none".equals(network);
    }
}
