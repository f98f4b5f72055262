/*
 * Shows a swipeable pager of photos bundled as app assets, building each page from parallel string
 * arrays of file names, titles and captions, and lets the user toggle captions, share the current
 * photo or set it as wallpaper. The options menu and the context menu both lead into the same
 * share and wallpaper code, which acts on the pager's current item. Sharing copies the asset into
 * app-private storage and hands out a provider URI. Setting a wallpaper copies the asset into the
 * public Pictures directory, registers it with MediaStore and offers a chooser, and falls back to
 * writing through WallpaperManager when no app handles the chooser. One caption flag is shared by
 * all pages: it is saved in instance state and pushed to the live fragments that the adapter
 * tracks.
 */
package com.mivorio.dev660523.app833436;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery161760_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker serves every instance of this activity; isAdsEnabled queries it with
     * the key "none".
     */
    private static MivorioActivity.AdsCheck adsCheck = new MivorioActivity.AdsCheck();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int pendingIndex = -1;

    /**
     * When true, onCreate moves the pager to the page named by the "index_position" intent extra.
     */
    private boolean restoreIntentIndex = true;
    /**
     * Starts false on devices reported as low-end. When false, the menu item and context entry for
     * wallpaper are hidden and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isLowEnd();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered when that write fails or when
     * the receiver shows its toast. Because the system broadcasts every wallpaper change, this
     * flag limits the toast to changes this activity made itself.
     */
    private boolean wallpaperSetPending = false;
    /**
     * The one caption state applied to every page. It is overwritten in onCreate and
     * onRestoreInstanceState from the "CaptionState" key, which defaults to true when missing.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Null until onCreate runs; getItem passes it to each new fragment, so it must be set before
     * the adapter creates pages.
     */
    private CaptionStateStore imageCache = null;
    /**
     * Set to 2 by setAsWallpaper and used by the rationale dialog's request;
     * onRequestPermissionsResult only handles code 2.
     */
    private int permissionRequestCode;

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected final boolean isAdsEnabled() {
        return adsCheck.isEnabledFor(this, "none");
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Cleared so that a later wallpaper change made elsewhere does not show the toast
                // again.
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected final int getThemeId() {
        // Swaps each unpinned detail theme for its pinned counterpart; for example UnpinnedNoImage
        // becomes PinnedNoImage. Any other theme passes through unchanged.
        int themeId = super.getThemeId();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeId;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery161760_activity_title);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        // A saved state takes precedence over the default so that captions survive rotation; a
        // bundle without the key gives true.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Fetched before the adapter is built, because getItem hands this store to every fragment.
        this.imageCache = CaptionStateStore.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver stays registered for the
        // whole life of the activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp of gap between pages to pixels, truncated by the cast; at a density of
        // 2.0 that gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The activity receives scroll and selection events itself and uses them to push the
        // caption flag into the pages.
        pager.setOnPageChangeListener(this);

        if (restoreIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means the extra is absent, so the pager stays on its first page.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
        // reloadAd repeats this load into the same container with the same CONTENT placement.
        AdManager.loadAd(this, adContainer, AdPlacement.Position.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void reloadAd() {
        super.reloadAd();

        // Loads into the same container and placement as onCreate, after the base class reload has
        // run.
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, adContainer, AdPlacement.Position.CONTENT);
    }

    /**
     * Builds a share intent for the photo at the given index. No chooser is created.
     * @param photoIndex The current photo index
     * @return A share intent, or null if sharing is disabled or the photo is not found
     */
    private Intent buildShareIntent(int photoIndex) {

        // Stays null when sharing is disabled, so callers get null in that case as well.
        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // An empty path means the index is out of range or its entry in the file array is
            // blank.
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // Keeps the dot along with the extension, so "…/rex.png" yields ".png" and the
                // receiving app sees a matching file type.
                String photoExt = photoPath.substring(photoPath.lastIndexOf("."));
                // Current-millis name plus the extension, so repeated shares of the same photo
                // write separate files in getFilesDir.
                String tempName = System.currentTimeMillis() + photoExt;
                File tmpFile = new File(getFilesDir(), tempName);

                try {
                    // Copies in 1 KB chunks until read returns 0 or -1. Both streams are closed
                    // only on the normal path.
                    InputStream from = this.getAssets().open(photoPath);
                    byte[] buff = new byte[1024];
                    int len;
                    FileOutputStream to = new FileOutputStream(tmpFile);
                    while ((len = from.read(buff, 0, buff.length)) > 0) {
                        to.write(buff, 0, len);
                    }
                    to.close();
                    from.close();

                    // The authority is the package name plus ".provider" and must match a content
                    // provider declared for this package.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", tmpFile);
                    // The receiving app can open the content URI only because of this read grant.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                } catch (Exception ex) {
                    // Allows the error to fail silently. The below return handles this.
                    return null;
                }
            } else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    /**
     * Creates a share chooser using the current photo. If share is disabled on this instance
     * or the photo is not found, this method will return null
     * @param photoIndex The current photo index
     * @return A chooser based on a share intent or null.
     */
    private Intent createShareChooser(int photoIndex) {
        // A null share intent passes through as null, so the menu handlers simply skip
        // startActivity.
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(photoIndex);

            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Maps a page index to its asset path. For index 0 with files[0] = "rex.jpg" it returns the
     * gallery folder path followed by "/rex.jpg". It returns "" for indexes outside the array and
     * for blank entries.
     */
    private String getPhotoPath(int photoIndex) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery161760_photo_files);
        String photoFileName = "";
        if (photoIndex >= 0 && photoIndex < files.length && !"".equals(files[photoIndex])) {
            photoFileName = "Gallery161760/gallery_833436_660523_161760/" + files[photoIndex];
        }
        return photoFileName;
    }

    /**
     * FragmentStatePagerAdapter creates page fragments on demand and drops off-screen ones. The
     * position-to-fragment map lets the caption toggle reach whichever pages are still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Weak references let destroyed fragments be collected even while the map keeps an entry
         * for their position.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final int getCount() {
            // Re-reads the file array on each call; its length sets the page count, so titles and
            // captions are not counted.
            return getResources().getStringArray(R.array.Gallery161760_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }

            String[] files = resources.getStringArray(R.array.Gallery161760_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery161760_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery161760_photo_captions);

            // A null array yields no fragment for this position.
            if (files == null || titles == null || captions == null) {
                return null;
            }

            // The position is not bounds-checked here, so the titles and captions arrays need an
            // entry for every file.
            String photoFileName = "Gallery161760/gallery_833436_660523_161760/" + files[position];
            // The fragment starts in the caption state current at creation time, so pages built
            // after a toggle already show the new state.
            return PhotoViewerFragment.newInstance(photoFileName, titles[position],
                    captions[position], captionsVisible, imageCache);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clears the reference but leaves the map entry, so later lookups for this position
            // return a reference whose get() is null.
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position if one is held, and
            // otherwise builds one through getItem.
            Object item = super.instantiateItem(container, position);

            if (item != null) {
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Replaces any earlier reference so the map always points at the fragment
                // currently placed at this position.
                fragments.put(position, new WeakReference<Fragment>((Fragment) item));
            }

            return item;
        }
    }

    /**
     * The bounds check allows onPageScrolled to pass position + 1 past the last page.
     * instantiateItem fetches the live fragment or creates it. Only the caption toggle passes
     * saveState as true.
     */
    private void updatePhotoFragment(int index, boolean showCaption, boolean saveState) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptions(showCaption, saveState);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // No-op
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging between pages 3 and 4, position is 3, so both visible pages receive the
        // current caption state.
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageListener = null;
        // Re-applies the caption flag to the newly selected page without saving state.
        updatePhotoFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items are removed from the inflated menu according to the feature flags.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than inflated, and is pinned to the action bar
        // with its own icon.
        if (shareEnabled) {
            final MenuItem shareItem = menu.add(Menu.NONE,
                    R.id.share,
                    Menu.NONE,
                    R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();

                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            case R.id.captions:
                // The flag is flipped first so that the current page and the loop below both use
                // the new value.
                captionsVisible = !captionsVisible;
                final int currentItem = pager.getCurrentItem();
                // Only the current page is updated with saveState true.
                updatePhotoFragment(currentItem, captionsVisible, true);

                // Walks every position. Positions never instantiated have no entry, and destroyed
                // ones return null from get(), so both are skipped.
                for (int pos = 0; pos < this.pagerAdapter.getCount(); pos++) {
                    // Manually update the other fragments. Notice that we do not save the state here.
                    Fragment cached = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragments.get(pos);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    // The current page is excluded because it was already updated above.
                    if (pos != currentItem && fragment != null) {
                        fragment.setCaptions(captionsVisible, false);
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writing the wallpaper copy into public storage needs WRITE_EXTERNAL_STORAGE. If granted, it
     * proceeds at once. Otherwise it shows a rationale dialog and then asks, or asks directly, and
     * the result continues in onRequestPermissionsResult.
     */
    private void setAsWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionDialogMessage = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses permissionRequestCode, which holds 2 at this point, so the
                                // result reaches the code-2 case.
                                ActivityCompat.requestPermissions(Gallery161760_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(permissionDialogMessage)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
                // Nothing more happens here; the wallpaper is set only if the later permission
                // result is a grant.
                return;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The result arrays are empty when the request is interrupted, so the length check
                // comes before the index.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which may differ from
                    // the page current when the user asked.
                    setWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group id 1 marks wallpaper and group id 3 marks share. Both items have id 0, so
            // onContextItemSelected dispatches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = pager.getCurrentItem();
        if (photoIndex == -1) {
            // No items in the gallery to share.
            return super.onContextItemSelected(item);
        }

        // Group 2 is consumed with no action; groups not listed go to the base class.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setAsWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(photoIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(int photoIndex) {

        if (!wallpaperEnabled) {
            // Silently exit which will make this click do nothing
            return;
        }

        // This branch copies the photo to public storage and offers an attach-data chooser; the
        // else branch streams the asset straight to WallpaperManager without making a copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {

            if (!wallpaperEnabled) {
                // Silently exit which will make this click do nothing
                return;
            }

            String photoPath = getPhotoPath(photoIndex);

            if (photoPath != "") {
                Uri internalUri = createSharedPhotoUri(photoIndex, wallpaperEnabled);
                final File sharableFile = new File(internalUri.getPath());

                String externalImagePath = sharableFile.getAbsolutePath();
                // Looks for an existing MediaStore row whose DATA column equals the copy's
                // absolute path.
                Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{externalImagePath}, null);
                Uri externalImageUri = null;

                if (mediaCursor != null && mediaCursor.moveToFirst()) {
                    // Appends the row id to the images URI; id 42 gives the images content URI
                    // ending in "/42".
                    int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    externalImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (sharableFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, externalImagePath);
                    externalImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (mediaCursor != null) {
                    mediaCursor.close();
                }

                if (externalImageUri != null) {
                    // ACTION_ATTACH_DATA lets the user pick an app that accepts the image, such as
                    // a wallpaper setter. The type is also passed as a "mimeType" extra.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(externalImageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No activity handles the intent: use the fallback or set the wallpaper directly.
                        if (WallpaperFallback.isFallbackAvailable()) {
                            WallpaperFallback.launchFallback(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    // Raised before setStream so that the receiver shows the
                                    // success toast when the change broadcast arrives.
                                    wallpaperSetPending = true;
                                    InputStream ins = getResources().getAssets().open(photoPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    manager.setStream(ins);
                                    ins.close();
                                } catch (IOException ioException) {
                                    // Lowered on failure so that no success toast follows the
                                    // error toast.
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // Ignored.
                        }
                    }
                }
            }
        } else {
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                try {
                    // This older path needs no file copy; the asset stream goes straight to
                    // WallpaperManager.
                    wallpaperSetPending = true;
                    InputStream ins = getResources().getAssets().open(photoPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(ins);
                    ins.close();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo at photoIndex into the Pictures directory
     * and returns a URI to the copy.
     * @param photoIndex The index of the photo to copy
     * @return A URI pointing to the copied photo or null if creation fails.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Uri createSharedPhotoUri(int photoIndex, boolean isForWallpaper) {
        Uri sharableUri = null;
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {

            // Parsed as a URI only to take the last path segment, so "…/rex.png" gives "rex.png"
            // and the extension ".png".
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                String assetExtension = assetFileName.substring(assetFileName.lastIndexOf("."));

                String contentFileName = assetFileName;
                String contentExtension = assetExtension;

                // A wallpaper copy is named "wallpaper" with the original extension, while a
                // non-wallpaper copy keeps the asset's own name.
                if (isForWallpaper) {
                    contentFileName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        contentExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        contentFileName = "wallpaper";
                        contentExtension = ".jpg";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        contentFileName = "image";
                        contentExtension = ".jpg";
                    }
                }

                File targetDir;

                // Both branches resolve to a fixed subfolder of the Pictures directory; FROYO and
                // later use the public-directory API.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dinosaur Wallpaper App");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dinosaur Wallpaper App");
                }
                // The result of mkdirs is ignored, which the suppression on this method covers. A
                // directory that cannot be created shows up as an IOException from the copy below.
                if(!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String uniqueFileUri = targetDir.getAbsolutePath();
                if (uniqueFileUri != null) {
                    // Picks a name in the folder that no existing file uses, so earlier copies are
                    // never overwritten.
                    uniqueFileUri = uniqueFileUri(uniqueFileUri, contentFileName, contentExtension);
                }

                File newFile = null;

                if (uniqueFileUri != null) {
                    sharableUri = Uri.parse(uniqueFileUri);
                    if (sharableUri != null) {
                        newFile = new File(sharableUri.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws, and the copy is skipped.
                        AssetFileDescriptor assetFd = assetManager.openFd(photoPath);
                        copyAssetToFile(assetFd, newFile);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // MediaStore can see it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(sharableUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sharableUri;
    }

    private static String uniqueFileUri(String baseDirectory, String baseName, String extension) {
        int version = 0;
        String fileName = baseName + extension;
        while (true) {
            File file = new File(baseDirectory, fileName);
            if (file.exists()) {
                ++version;
                fileName = baseName + version + extension;
            } else {
                return "file://" + baseDirectory + File.separator + fileName;
            }
        }
    }

    /**
     * Copies through 8 KB buffered streams and rethrows any IOException after printing it. The
     * output is fully written only once its buffered stream is closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        if (state != null) {
            // Read back with a default of true by onCreate and onRestoreInstanceState.
            state.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Assigned before the base class restores view state, so the flag is already current
            // by the time restored pages are refreshed.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * These lifecycle overrides add nothing to the base class. The wallpaper receiver lives in
     * onCreate and onDestroy instead, so it stays registered while the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
