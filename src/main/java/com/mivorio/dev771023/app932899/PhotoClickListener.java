/*
 * Callback through which a tapped photo's position is handed on to be opened.
 */
package com.mivorio.dev771023.app932899;

public interface PhotoClickListener {
	void openPhotoAt(int position);
}
