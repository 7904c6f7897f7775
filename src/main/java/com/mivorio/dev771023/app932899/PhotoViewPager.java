package com.mivorio.dev771023.app932899;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Both constructors defer to ViewPager; the two-argument one lets layouts inflate it.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * The view of the page on screen; the viewer clears it when another page is selected.
	 */
	View currentPageView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
