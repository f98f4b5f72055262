/*
 * Starts the given intent from the given activity, with no extra options.
 */
package com.mivorio.dev660523.app833436;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
