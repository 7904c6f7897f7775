package com.mivorio.dev771023.app932899;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * What the device and the app allow for setting a wallpaper, read through the running application.
 */
public final class WallpaperSupport {
	private WallpaperSupport() {
	}

	/**
	 * @return true where the device cannot set a wallpaper.
	 */
	public static boolean isDisabled() {
		// Needs MivorioApplication.onCreate to have run, since getInstance is null before that.
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Either the device has no wallpaper, or setting one is not allowed for the user.
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * @return true where the app offers the wallpaper through a chooser even on releases where it
	 * would set it directly.
	 */
	public static boolean isChooserPreferred() {
		return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_chooser_preferred);
	}

	/**
	 * @return true where the system's own wallpaper picker can be opened.
	 */
	public static boolean hasFallbackHandler() {
		// resolveActivity gives null when no installed activity handles ACTION_SET_WALLPAPER.
		return fallbackIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	/**
	 * Check hasFallbackHandler first: without a handler startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void handleFallback(Activity activity) {
		activity.startActivity(fallbackIntent());
	}

	private static Intent fallbackIntent() {
		return new Intent(Intent.ACTION_SET_WALLPAPER);
	}
}
