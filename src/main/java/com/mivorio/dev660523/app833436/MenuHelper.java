/*
 * Handles the action-bar items that all screens share and leaves the rest to the caller.
 */
package com.mivorio.dev660523.app833436;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuHelper {
    private MenuHelper() {
    }

    /**
     * Handles the items that every screen shares: the up arrow goes back by finishing the screen.
     * Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        // android.R.id.home is the id the action bar gives its up arrow.
        if (menuItem.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
