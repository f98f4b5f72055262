/*
 * Helpers shared by the viewer tests. They poll the main looper until an asynchronous result
 * appears, read streams and bundled photo assets into byte arrays, simulate a long press to reach
 * a context menu item, and unwrap the intent inside a chooser. All are static, and the only state
 * is the asset directory constant.
 */
package com.mivorio.dev660523.app833436;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

final class TestSupport {
    /**
     * Asset names are appended straight to this prefix, so it must end in a slash.
     */
    static final String PHOTO_DIR = "Gallery161760/gallery_833436_660523_161760/";

    private TestSupport() {
    }

    /** Glide decodes on its own threads: polls the main looper until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one that already holds returns at once.
        // The 30 second deadline turns a hang into a failed assertion.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Idling runs the main-thread callbacks that deliver the loaded result.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // A read may return fewer bytes than the buffer holds, so only n bytes are copied each
        // time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass a fresh stream; it is not closed if a read
        // throws.
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(Context context, String name) throws IOException {
        return read(context.getAssets().open(PHOTO_DIR + name));
    }

    /** Long-presses the view as Android would: builds its context menu and gives the item in the group. */
    static MenuItem longPressItem(View view, int groupId) {
        // createContextMenu has the view and its listeners fill this menu, much as a real long
        // press would.
        ContextMenu menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // The first item in the group wins, so later items in the same group are never
            // reached.
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + groupId);
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser) {
        assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // Returns null if the chooser carries no EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
