/*
 * Exercises Gallery161760 on Robolectric's default screen. It covers the thumbnail grid and its
 * decoding, a tap into Gallery161760_Content, the long-press share through the provider's content
 * URI, the provider's error for a missing asset, and the set-as-wallpaper flow with its storage
 * permission, rationale dialog and direct-set path. The fields build a fresh activity for each
 * test, because JUnit makes a new instance for every test method.
 */
package com.mivorio.dev660523.app833436;

import static com.mivorio.dev660523.app833436.TestSupport.asset;
import static com.mivorio.dev660523.app833436.TestSupport.chosen;
import static com.mivorio.dev660523.app833436.TestSupport.longPressItem;
import static com.mivorio.dev660523.app833436.TestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Authority of the app's file provider; a share URI is this prefix plus the asset path.
     */
    private static final String PROVIDER = "content://com.mivorio.dev660523.app833436.provider.FileAssetProvider/";

    /**
     * setupActivity runs the whole start-up, so the grid's children are laid out before a test
     * body begins.
     */
    private Gallery161760 activity = Robolectric.setupActivity(Gallery161760.class);
    private RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

    @Test
    public void gridShowsEveryThumbnailWithItsPicture() throws Exception {
        // The default 320x470 screen: thumbnails of a third of 320 fit 3.01 times, so 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // 80 is a quarter of the 320px screen width, one cell of the 4 columns.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Glide decodes off the main thread, so the test waits for the drawable instead of
            // reading it at once.
            TestSupport.await(() -> thumbnail.getDrawable() != null);
            // The check is on the decoded bitmap, 160 wide, not on the 80px view that shows it.
            assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        // Child 2 is the third thumbnail, so index_position must be 2.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery161760_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareGivesTheProviderUriThatStreamsTheAsset() throws Exception {
        // The second argument picks the menu action: 3 leads to a share here, and 1 to the
        // wallpaper flow in the tests below.
        activity.onContextItemSelected(longPressItem(grid.getChildAt(1), 3));
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Child 1 maps to photo_02.jpg: file numbers start at 01 while positions start at 0.
        assertEquals(PROVIDER + TestSupport.PHOTO_DIR + "photo_02.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] expected = asset(activity, "photo_02.jpg");
        // Reading through the resolver must give exactly the asset's bytes.
        assertArrayEquals(expected, read(resolver.openInputStream(uri)));
        // The provider's cursor must report the file name and its byte length under the
        // OpenableColumns names.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_02.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void providerGivesTheErrorTextForAMissingAsset() {
        Uri missing = Uri.parse(PROVIDER + "Gallery161760/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message names the whole URI, so it shows which asset was missing.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        // Granting WRITE_EXTERNAL_STORAGE first lets the copy go ahead with no prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onContextItemSelected(longPressItem(grid.getChildAt(0), 1));

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dinosaur Wallpaper KZL/wallpaper.jpg");
        // Child 0 is photo_01.jpg, and the copy under Pictures must match the asset byte for byte.
        assertArrayEquals(asset(activity, "photo_01.jpg"), read(new FileInputStream(copy)));
        Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
    }

    @Test
    public void withoutPermissionTheRationaleAsksAndTheGrantGoesOn() {
        // With the permission not granted and the rationale flag on, the action shows a dialog
        // instead of copying.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(longPressItem(grid.getChildAt(3), 1));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the permission request that the button posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 is the code that is passed back to onRequestPermissionsResult below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passing the granted result back resumes the pending wallpaper action with no second long
        // press.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void whereNothingTakesTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes startActivity fail for intents that no activity resolves, so
        // the set-as chooser finds no taker.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onContextItemSelected(longPressItem(grid.getChildAt(0), 1));

        // The test sends WALLPAPER_CHANGED itself, as the system would after a wallpaper is set,
        // and the activity answers with a toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast and shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
