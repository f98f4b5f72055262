/*
 * Drives RootDashboardActivity under Robolectric. It covers the launcher list and its tap, the
 * share menu item, the grid's span count in each orientation, and AudioItem's Parcelable creator.
 */
package com.mivorio.dev660523.app833436;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsGalleryByLabelAndTapStartsIt() {
        RootDashboardActivity activity = Robolectric.setupActivity(RootDashboardActivity.class);
        // A zero DISPLAY_HOME_AS_UP bit shows that the root screen has no up arrow, since its
        // isNavigationEnabled is false.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        TextView entry = (TextView) list.getChildAt(0);
        // The first entry shows the manifest label of the first class in the array, not the class
        // name.
        assertEquals("Dinosaur Photos", entry.getText().toString());
        entry.performClick();

        // Robolectric records the startActivity from the tap instead of running it, so the intent
        // can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery161760.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareStartsTheShareTheAppChooser() {
        RootDashboardActivity activity = Robolectric.setupActivity(RootDashboardActivity.class);
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser carries the wrapped send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the package name is checked, so the wording of the share text may change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    @Config(qualifiers = "w1600dp-h1080dp-land-mdpi")
    public void spanCountRisesOnALandscapeScreenAndStaysOnReattach() {
        // Reference 1080 and span 2 give 540; at width 1600, 3 spans (533) come closest.
        RecyclerView list = (RecyclerView) Robolectric.setupActivity(RootDashboardActivity.class).findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        ViewGroup parent = (ViewGroup) list.getParent();
        // The span count must come through two detach-and-attach rounds unchanged.
        for (int i = 0; i < 2; i++) {
            parent.removeView(list);
            parent.addView(list);
        }
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1600dp-port-mdpi")
    public void spanCountStaysInPortrait() {
        // In portrait, a width of 1080 equals the reference width, so the grid keeps its 2
        // columns.
        assertEquals(2, spanCount());
    }

    private static int spanCount() {
        RootDashboardActivity activity = Robolectric.setupActivity(RootDashboardActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    public void audioItemParcelsThroughCreator() {
        Parcel parcel = Parcel.obtain();
        // createFromParcel reads from the still-empty parcel, so the item is built from default
        // values; writing it back and rewinding checks a round trip.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // newArray must size the array as asked.
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }
}
