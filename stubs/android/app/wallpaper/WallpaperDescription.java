package android.app.wallpaper;

/**
 * Empty stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow refers to this SDK 36
 * class, which android-all 15 lacks.
 */
public final class WallpaperDescription {
}
