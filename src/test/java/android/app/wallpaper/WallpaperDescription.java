package android.app.wallpaper;

/**
 * Host stand-in, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class, which the SDK 35 jar lacks, so WallpaperManager could not load under it. Nothing uses it.
 */
public final class WallpaperDescription {
}
