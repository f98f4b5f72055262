/*
 * Drives the photo viewer activity under Robolectric, opened at position 2 through the
 * "index_position" extra, and checks its pages, menu actions, context menu and theme. Each test
 * gets a fresh activity from the controller field. Pages are read by asking the pager adapter to
 * instantiate the fragment at a position and taking its view. Pictures wait on Glide through
 * TestSupport.await before the bitmap is read. The share and wallpaper tests compare the bytes
 * handed out against the asset photo_03.jpg, which the tests expect at position 2.
 */
package com.mivorio.dev660523.app833436;

import static com.mivorio.dev660523.app833436.TestSupport.asset;
import static com.mivorio.dev660523.app833436.TestSupport.chosen;
import static com.mivorio.dev660523.app833436.TestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * setup() runs the activity through create, start and resume, so the pager and its adapter
     * exist before any test body runs.
     */
    private final ActivityController<Gallery161760_Content> controller = Robolectric.buildActivity(Gallery161760_Content.class,
            new Intent(RuntimeEnvironment.getApplication(), Gallery161760_Content.class).putExtra("index_position", 2)).setup();
    /**
     * Not final because the captions test swaps in the recreated instance, and the helpers must
     * read that one.
     */
    private Gallery161760_Content activity = controller.get();

    /**
     * getView stays null until the fragment has created its view, so callers rely on the pages
     * already being built by setup or by idling the looper.
     */
    private View page(int position) {
        return ((Fragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    private Bitmap picture(int position) throws Exception {
        final ImageView photo = (ImageView) page(position).findViewById(R.id.photo);
        // The picture loads off the main thread, so this waits until a drawable appears; the cast
        // below assumes Glide set a BitmapDrawable.
        TestSupport.await(() -> photo.getDrawable() != null);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheTappedPhotoWithTitleCaptionAndPictureAndSwipes() throws Exception {
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
        TextView caption = (TextView) page(2).findViewById(R.id.caption);
        assertEquals("A plain blue photo.", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals(640, picture(2).getWidth());

        activity.pager.setCurrentItem(3);
        // Idling the main looper lets the pager settle on page 3 before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yellow", ((TextView) page(3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void glideModuleDecodesPicturesAsArgb8888AndThePhotoKeepsItsRatioInAScrollingParent() throws Exception {
        assertEquals(Bitmap.Config.ARGB_8888, picture(2).getConfig());
        ImageView photo = (ImageView) page(2).findViewById(R.id.photo);
        // An exact width of 300 with an unspecified height mimics a vertically scrolling parent. A
        // 640x480 drawable, for example, gives 300 * 480 / 640 + 0.5 = 225.5, truncated to 225.
        photo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Drawable d = photo.getDrawable();
        assertEquals(300, photo.getMeasuredWidth());
        assertEquals((int) (300.0 * d.getIntrinsicHeight() / d.getIntrinsicWidth() + 0.5), photo.getMeasuredHeight());
    }

    @Test
    public void captionsItemHidesThemOnEveryLivePageAndRecreationKeepsIt() {
        shadowOf(activity).clickMenuItem(R.id.captions);
        int live = 0;
        // The adapter keeps weak references, so only fragments still reachable are checked. With
        // the pager's default offscreen limit of one, pages 1, 2 and 3 are expected to be alive.
        for (WeakReference<Fragment> ref : activity.pagerAdapter.fragments.values()) {
            if (ref.get() != null) {
                assertEquals(View.GONE, ref.get().getView().findViewById(R.id.title).getVisibility());
                assertEquals(View.GONE, ref.get().getView().findViewById(R.id.caption).getVisibility());
                live++;
            }
        }
        assertEquals(3, live);

        // After recreation the hidden state must survive, and a second click must turn captions
        // back on.
        activity = controller.recreate().get();
        assertEquals(View.GONE, page(2).findViewById(R.id.caption).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareGivesAChooserWhoseStreamReadsBackThePhoto() throws Exception {
        File files = activity.getFilesDir();
        // Replacing the files directory with a plain file makes copying the photo fail, so the
        // share must start nothing.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull("no copy, no chooser", shadowOf(activity).getNextStartedActivity());
        // Removing the blocking file lets the second share write its copy.
        assertTrue(files.delete());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come from the app's own provider, whose authority is the package name
        // plus ".provider".
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(asset(activity, "photo_03.jpg"), read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        // Copying to the public pictures directory needs this permission to be granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dinosaur Wallpaper App/wallpaper.jpg");
        assertArrayEquals(asset(activity, "photo_03.jpg"), read(new FileInputStream(copy)));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void longPressWallpaperFallsBackToTheSystemPickerWhereNothingTakesTheChooser() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, which forces
        // the viewer onto its fallback.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);

        // Group 1 selects the wallpaper entry from the photo's context menu.
        activity.onContextItemSelected(TestSupport.longPressItem(page(2).findViewById(R.id.photo), 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void viewerUsesThePinnedThemeAndUpFinishesIt() {
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeResId());
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
