/*
 * Names the one ad slot, CONTENT, that AdHelper and AdManager pass along.
 */
package com.mivorio.dev660523.app833436;

/**
 * Stand-in for the ad glue: where on a screen an ad would go. No ad network is named.
 */
public final class AdPlacement {
    public enum Position {
        CONTENT
    }
}
