/*
 * Holds one process-wide map from asset path to decoded drawable. PhotoViewerFragment asks it
 * first; on a miss it starts the ImageLoadTask, whose onResourceReady later puts the result back.
 * So the first call for a path returns null, and later calls return the cached drawable.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one cache of decoded pictures, keyed by asset path.
 */
public final class CaptionStateStore {
    private static CaptionStateStore instance;

    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    /**
     * Built on the first call; synchronized so two threads cannot each create one. The Context
     * argument is not read.
     */
    public static synchronized CaptionStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionStateStore();
        }
        return instance;
    }

    private CaptionStateStore() {
    }

    /**
     * Gives the cached drawable for the path, or starts the task that loads it and gives null.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            task.start();
        }
        return drawable;
    }

    void putDrawable(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
