package android.app.wallpaper;

/**
 * Test harness only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which SDK 35 lacks, so WallpaperManager cannot load under it without this empty placeholder.
 */
public final class WallpaperDescription {
}
