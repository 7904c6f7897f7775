package com.mivorio.dev771023.app932899;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid: each cell gets half the spacing on every side, so neighbouring
 * cells stand the whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float spacingDp) {
		// Dp to pixels, then halved: 8dp at density 2 gives 16px, 8 per side. An odd count rounds
		// up, so 7px gives 4 per side.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every cell gets the same offsets, so the grid's outer edges get half the spacing too.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
