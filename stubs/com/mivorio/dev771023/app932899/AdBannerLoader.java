package com.mivorio.dev771023.app932899;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which cannot be reached here: it shows no ad and leaves the layout
 * as it is.
 */
public final class AdBannerLoader {
	private AdBannerLoader() {
	}

	public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
	}
}
