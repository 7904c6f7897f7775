package com.mivorio.dev771023.app932899;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	/**
	 * @return the running application, for code that has no context of its own.
	 */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until this runs, so callers before onCreate get null.
		instance = this;
	}
}
