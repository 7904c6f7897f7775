/*
 * Starts an intent from an activity through one static helper; the class cannot be instantiated.
 */
package com.mivorio.dev771023.app932899;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
	private ActivityLauncher() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
