package com.mivorio.dev771023.app932899;

/**
 * Stand-in for the ad service's settings: only the placement that the screens name.
 */
public final class AdSettings {
	private AdSettings() {
	}

	public enum Placement {
		CONTENT
	}
}
