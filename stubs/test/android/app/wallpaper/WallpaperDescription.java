/*
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names and that
 * android-all 15 lacks; without it WallpaperManager cannot load under SDK 35. Nothing calls it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
