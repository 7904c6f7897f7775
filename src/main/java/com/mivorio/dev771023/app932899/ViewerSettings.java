package com.mivorio.dev771023.app932899;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size that the viewer's pages load their photos at: the screen's.
 */
public final class ViewerSettings {
	final int photoWidth;
	final int photoHeight;

	private ViewerSettings(int photoWidth, int photoHeight) {
		this.photoWidth = photoWidth;
		this.photoHeight = photoHeight;
	}

	public static ViewerSettings from(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels of the orientation at the time of the call, e.g. 1080 by 1920 in portrait.
		return new ViewerSettings(metrics.widthPixels, metrics.heightPixels);
	}
}
