/*
 * Shows a grid of square thumbnails for a fixed list of bundled asset images, opens a detail
 * screen on tap, and offers a long-press menu to set an image as wallpaper or share it. onCreate
 * sizes the cells from the display and hands them to ThumbnailAdapter, whose view holders report
 * taps through openContent and build context menus where the group id picks the action and the
 * item id carries the adapter position. The wallpaper action may first wait for the storage
 * permission, keeping the position in pendingItemId until onRequestPermissionsResult. It then
 * copies the asset into the public Pictures folder, registers it in the media store and offers an
 * attach-data chooser. Direct WallpaperManager writes set wallpaperPending so WallpaperReceiver
 * can confirm success.
 */
package com.mivorio.dev660523.app833436;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery161760 extends MivorioActivity implements ItemClickListener {

	/**
	 * Static so the nested view holder can read these flags when deciding which menu entries to
	 * add; canSetWallpaper is computed once, when the class loads.
	 */
	private static boolean canShare = true;
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperBlocked();
	private static AdSettings mivorioHelper = new AdSettings();

	/**
	 * -1 marks the theme as not yet resolved, so onCreate looks it up only once.
	 */
	int themeId = -1;
	private int lastIndex = -1;
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver
	 * after its toast, so wallpaper changes made elsewhere show no message.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Kept in a field so the same instance registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
	 */
	private int layoutType = 1;
	/**
	 * A field rather than a local because the rationale dialog's listener reads it later, after
	 * onContextItemSelected has returned.
	 */
	int requestCode;
	/**
	 * Holds the tapped position across the asynchronous permission request so
	 * onRequestPermissionsResult knows which image to use.
	 */
	private int pendingItemId;

	@Override
	protected boolean isAdsEnabled() {
		return mivorioHelper.isEnabled(this, "none");
	}

	@Override
	protected boolean isNavigationEnabled() {
        return false;
	}

	@Override
	protected String getScreenName() {
		return "Photo Index";
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery161760_activity_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter intentFilter =
				new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Listens for system wallpaper changes; paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = OptionsMenuActions.resolveThemeId(this);
		}

		setupActivity();

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

			// Fit as many square thumbnails of about a third of the screen as cover the full width
			Display display = wm.getDefaultDisplay();
			thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
			// Example: a 1920x1080 display gives min(640, 360) = 360, then 1920 / 360 = 5 columns
			// while the exact value is 5.33, so one more column is added and each cell becomes
			// 1920 / 6 = 320 pixels; on 1080x1920 the division is exact, giving 3 columns of 360.
			columnCount = display.getWidth() / thumbnailSize;
			double exactColumnCount = (double)display.getWidth() / thumbnailSize;
			if(columnCount < exactColumnCount) columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch(layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			// The activity is passed as ItemClickListener, so holder taps come back to openContent
			// with their position.
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);

			// Only the grid layout gets the 4-unit spacing decoration.
			if(layoutType == 1)
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
			recyclerView.setAdapter(adapter);
		}

		AdManager.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		this.unregisterReceiver(wallpaperReceiver);
	}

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

	@Override
	public final void reloadAd() {
		super.reloadAd();
		// Refills the same ad container used in onCreate after the base class reloads.
		AdManager.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onContextItemSelected(MenuItem mi) {
        int itemId = mi.getItemId();
		// RecyclerView reports NO_POSITION for a holder that has no adapter position, so such items
		// go to the default handling.
		if (itemId == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(mi);
		}

		// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while
		// group 2 is consumed without any action.
		switch (mi.getGroupId()) {
		case 1:
			if (canSetWallpaper) {
				// This value must equal the code checked in onRequestPermissionsResult.
				requestCode = 2;
				pendingItemId = itemId;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// When a rationale should be shown, the request waits for the dialog; both
					// buttons share one listener, but only the positive one asks for the
					// permission, so cancel leaves the action undone.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						final String message = getString(R.string.file_save_permission_request);
						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE)
									ActivityCompat.requestPermissions(
											Gallery161760.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											requestCode);
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
					} else {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				} else {
					// Permission already held, so the wallpaper is set at once.
					setAsWallpaper(pendingItemId);
				}
			}
			break;
		case 2:
			break;
		case 3:
			if (canShare) {
				Intent shareIntent = null;
				if (canShare) {
					// Shares the asset in place through a content URI whose path is the asset
					// path, without copying it to storage.
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String photoPath = getPhotoPath(itemId);
					// A blank entry in the photo array yields an empty path, and then nothing is
					// started.
					if (photoPath != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app833436.provider.FileAssetProvider/" + photoPath));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null)
					startActivity(shareIntent);
			}
			break;
		default:
			return super.onContextItemSelected(mi);
		}
		// Reports the item as handled for groups 1, 2 and 3, even when their flags stopped the
		// action.
		return true;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Only the storage request issued here is handled; an empty grantResults, as on a
		// cancelled request, leaves the wallpaper unset.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a position to an asset path through the photo_files array; for example an entry "a.jpg"
	 * becomes the gallery folder path ending in "/a.jpg", and a blank entry gives "". Positions
	 * must line up with the thumbnail array the adapter uses.
	 */
	private String getPhotoPath(int photoIndex) {
		final String[] photos = getResources().getStringArray(R.array.Gallery161760_photo_files);
		if (!"".equals(photos[photoIndex]))
			return "Gallery161760" +
					"/gallery_833436_660523_161760/" +
					 photos[photoIndex];
		else
			return "";
	}

	private void setAsWallpaper(int id) {
		if (canSetWallpaper) {
			// From Gingerbread on, or when the fallback prefers a chooser, the image is copied and
			// offered to other apps; otherwise the asset is written straight to the wallpaper.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperFallback.prefersChooser()) {
				if (canSetWallpaper) {
					String wallpaper = getPhotoPath(id);
					if (wallpaper != "") {
						// Copy the asset to the pictures folder so other apps can use it through the media store
						Uri wallpaperPath = copyToPictures(id, canSetWallpaper);
						File wallpaperFile = new File(wallpaperPath.getPath());
						String absPath = wallpaperFile.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						Uri contentUri = null;
						// Looks for an existing media store row whose DATA column equals the
						// copied file's absolute path and, if one exists, builds its content URI
						// from the row _ID.
						Cursor wallpaperCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",	new String[] { absPath }, null);
						if ((wallpaperCursor != null) && (wallpaperCursor.moveToFirst())) {
							int currentWallpaperId = wallpaperCursor.getInt(wallpaperCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( currentWallpaperId ) );
						} else if(wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, absPath);
							contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							contentUri = null;
						}
						if (wallpaperCursor != null)
							wallpaperCursor.close();
						if (contentUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA, contentUri);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								this.startActivity(intent);
							}
							catch(ActivityNotFoundException ex) {
								// When no activity can take the chooser, a fallback is launched if
								// one exists; otherwise the asset is streamed straight into
								// WallpaperManager.
								if(WallpaperFallback.isFallbackAvailable()) {
									WallpaperFallback.launchFallback(this);
								} else {
									try {
										if (wallpaper != "") {
											try {
												// Set before setStream because the change broadcast
												// it causes is what triggers the success toast.
												wallpaperPending = true;
												InputStream inputStream = getResources().getAssets().open(wallpaper);
												WallpaperManager.getInstance(this).setStream(inputStream);
												inputStream.close();
											} catch (IOException ex_) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch(NullPointerException exe) {

									}
								}
							}
						}
					}
				}
			} else {
				// Older-platform path: the asset is written directly, without a copy or chooser.
				String wallpaperAsset = getPhotoPath(id);
				if (wallpaperAsset != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(wallpaperAsset);
						WallpaperManager.getInstance(this).setStream(inputStream);
						inputStream.close();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri copyToPictures(int photoId, boolean setAsWallpaper) {
		String photoPath = getPhotoPath(photoId);
		if (photoPath == "")
			return null;

		Uri photoUri = Uri.parse(photoPath);
		if (photoUri == null)
			return null;

		String photoFileName = photoUri.getLastPathSegment();
		// The extension includes the dot and is taken from the last one, so "b.tar.jpeg" gives
		// ".jpeg".
		String extensionString	= photoFileName.substring(photoFileName.lastIndexOf("."));
		if (setAsWallpaper) {
			if ((photoFileName != null) && (!"".equals(photoFileName) ) ) {
				extensionString	= photoFileName.substring(photoFileName.lastIndexOf("."));
				photoFileName = "wallpaper";
			} else {
				photoFileName = "wallpaper";
				extensionString = ".jpg";
			}
		} else {
			if ((photoFileName == null) || ("".equals(photoFileName))) {
				photoFileName = "image";
				extensionString = ".jpg";
			}
		}

		String subDirectory = "Dinosaur Wallpaper KZL";
		File sdcardPath;
		// getExternalStoragePublicDirectory exists only from Froyo, so older devices build the
		// Pictures path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			sdcardPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + subDirectory);
		else
			sdcardPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + subDirectory);

		// Creates any missing parent folders before the unique name is chosen.
		if (!sdcardPath.exists())
			sdcardPath.mkdirs();

		String sdcardPathPhotoStr = sdcardPath.getAbsolutePath();

		if (sdcardPathPhotoStr != null) {
			// Picks a name not yet used in the folder, so earlier copies are never overwritten.
			sdcardPathPhotoStr = uniqueFilePath(sdcardPathPhotoStr, photoFileName, extensionString);
		}

        Uri sdcardUri = sdcardPathPhotoStr != null ? Uri.parse(sdcardPathPhotoStr) : null;
		File sdcardPathPhoto = null;
		if(sdcardUri != null)
			sdcardPathPhoto = new File(sdcardUri.getPath());
		if(sdcardPathPhoto != null) {
			try {
				// openFd works only for assets stored uncompressed; on any IOException the trace
				// is printed and the URI is still returned, so callers check that the file exists.
				// The scan broadcast makes the copy show up in gallery apps.
				copyAsset(getResources().getAssets().openFd(photoPath), sdcardPathPhoto);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sdcardUri));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sdcardUri;
	}

	private static String uniqueFilePath(String subDirectory, String fileName, String extensionString) {
		String imageFileName = fileName + extensionString;
		File imageFile = new File(subDirectory, imageFileName);
		int index = 0;
		while(imageFile.exists()) {
			index++;
			imageFileName = fileName + index + extensionString;
			imageFile = new File(subDirectory, imageFileName);
		}
		return "file://" + subDirectory + File.separator + imageFileName;
	}

	/**
	 * Streams the asset through an 8 KB buffer and closes both streams in finally; each
	 * IOException is printed and then rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destinationFile)
			throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
			int length = 0;
			// read returns -1 at the end, and only the bytes actually read are written, so a short
			// final chunk is copied exactly.
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}

	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position";
	 * CLEAR_TOP reuses an instance already on the back stack, and a missing class leaves the tap
	 * with no effect.
	 */
	@Override
	public final void openContent(final int index) {
		try {
			Class clazz = Class.forName("com.mivorio.dev660523.app833436.Gallery161760_Content");
			Intent i = new Intent(this, clazz);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", index);
			IntentLauncher.start(this, i);
		} catch (ClassNotFoundException ex) {
		}
	}

	/**
	 * Binds each name in the thumbnail array to a square image cell, loading drawables through the
	 * shared CaptionStateStore.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		private CaptionStateStore imageCache = null;
		private ItemClickListener listener;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		/**
		 * Thumbnail names come from a different array than the full images in getPhotoPath, so
		 * both arrays must keep the same order and length.
		 */
		int fileArrayId = R.array.Gallery161760_photo_index_files;
		private int thumbSize;

		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener,
		View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private ItemClickListener listener;
			public ThumbnailViewHolder(View view, int thumbSize, ItemClickListener listener) {
				super(view);
				this.listener = listener;
				view.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (canSetWallpaper || canShare)
					view.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Sizes the image to the square cell width computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					final int position = getAdapterPosition();
					listener.openContent(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position becomes the menu item id, which onContextItemSelected reads back
				// with getItemId to find the image.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbSize, listener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder castHolder = (ThumbnailViewHolder) holder;

			if(castHolder == null || castHolder.thumbnail == null) return;

			String imagePath = "Gallery161760" +
					"/gallery_833436_660523_161760/" +
					 photoFiles[position];
			// The tag records which path the view currently expects; on a cache hit the drawable
			// is set at once and the tag cleared, while a null result leaves the image untouched
			// here.
			final ImageLoadTask task = new ImageLoadTask(castHolder.thumbnail, imagePath);
			castHolder.thumbnail.setTag(imagePath);
			BitmapDrawable b = imageCache.getDrawable(imagePath, task);

			if (b != null) {
				castHolder.thumbnail.setImageDrawable(b);
				castHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final int getItemCount() {
			// The item count is the length of the thumbnail array, read once in the constructor.
			return photoFiles.length;
		}

		public ThumbnailAdapter(Context context, int thumbSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache  = CaptionStateStore.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}
	}

	/**
	 * An inner class so it can read and clear the activity's wallpaperPending flag; it shows the
	 * success toast only for changes this activity started with setStream.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
