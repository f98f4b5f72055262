/*
 * Keeps a static reference to the running application, so helpers such as DeviceCapabilities and
 * WallpaperFallback can reach system services.
 */
package com.mivorio.dev660523.app833436;

import android.app.Application;

/**
 * The manifest's application class. getInstance() serves code that has no Context at hand.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until the application has been created.
        instance = this;
    }
}
