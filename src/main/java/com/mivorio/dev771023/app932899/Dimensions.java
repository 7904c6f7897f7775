package com.mivorio.dev771023.app932899;

import android.content.Context;

public final class Dimensions {
	private Dimensions() {
	}

	/**
	 * @return the spacing between the index grid's cells, in pixels.
	 */
	public static int getGridSpacing(Context context) {
		// Rounds to whole pixels; a non-zero size stays at least one pixel.
		return context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
	}
}
